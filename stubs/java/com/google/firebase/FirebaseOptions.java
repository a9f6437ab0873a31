// Stand-in for Firebase (com.google.firebase), which can't be had here: the members the app calls.
package com.google.firebase;

/** The project's Firebase ids; the stand-in talks to no Firebase project, so it keeps none. */
public class FirebaseOptions {

    public static class Builder {

        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Builder setApiKey(String apiKey) {
            return this;
        }

        public Builder setProjectId(String projectId) {
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions();
        }
    }
}
