/*
 * Converts any object to a byte array with Java serialization and back. Both methods return null
 * for null input, and also when a stream fails. They log the error instead of throwing, so callers
 * cannot tell a failure from a stored null.
 */
package com.renreria.coredps.db.tables;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class DbUtils {

    private static final String TAG = DbUtils.class.getName();

    public static byte[] serialize(final Object object) {

        if (object == null) {
            return null;
        }

        byte[] data = null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutput objectOutput = null;

        try {
            // An object that does not implement Serializable makes writeObject throw
            // NotSerializableException, which is an IOException, so data stays null and null is
            // returned.
            objectOutput = new ObjectOutputStream(byteArrayOutputStream);
            objectOutput.writeObject(object);
            data = byteArrayOutputStream.toByteArray();
        } catch (IOException ex) {
            Log.e(TAG, "Error when Serializing object");
        } finally {
            // Closing happens in finally so that both streams are closed whether or not writing
            // succeeded; a failure to close is only logged.
            if(objectOutput != null) {
                try {
                    objectOutput.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error when Serializing object");
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException ex) {
                Log.e(TAG, "Error when Serializing object");
            }
        }

        return data;
    }

    public static Object deserialize(final byte[] data) {

        if (data == null) {
            return null;
        }

        Object object = null;

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);

        ObjectInput objectInput = null;
        try {
            objectInput = new ObjectInputStream(byteArrayInputStream);
            object = objectInput.readObject();
        } catch (Exception ex) {
            Log.e(TAG, "Error when Deserializing object");
        } finally {
            try {
                byteArrayInputStream.close();
            } catch (IOException ex) {
                Log.e(TAG, "Error when Deserializing object");
            }

            if(objectInput != null) {
                try {
                    objectInput.close();
                }
                catch (IOException ex) {
                    Log.e(TAG, "Error when Deserializing object");
                }
            }
        }

        return object;
    }
}
