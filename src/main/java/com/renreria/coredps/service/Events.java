/*
 * String constants shared by senders and receivers: the EVENT_ values are Intent actions and the
 * EXTRA_ values are keys for their payloads. As interface fields, they are all implicitly public,
 * static and final. A receiver only matches when its strings equal these exactly.
 */
package com.renreria.coredps.service;

/**
 * Broadcast actions and extra keys sent by the services.
 */
public interface Events {

    String EVENT_FAILED = "com.east-media.coredps.events.SERVICE.failed";

    /**
     * Shared by the generic, register, authentication and logout failure events, so the action
     * tells which failure it was.
     */
    String EXTRA_FAILED_MESSAGE = "com.east-media.coredps.extras.SERVICE.failed.message";

    String EVENT_API_FAILED = "com.east-media.coredps.events.SERVICE.api.failed";

    /**
     * Only the API failure event uses this key for its message.
     */
    String EXTRA_API_FAILED_MESSAGE = "com.east-media.coredps.extras.SERVICE.api.failed.message";

    String EVENT_REGISTER_FAILED = "com.east-media.coredps.events.SERVICE.signUp.failed";

    String EVENT_REGISTER_SUCCESS = "com.east-media.coredps.events.SERVICE.signUp.success";

    String EVENT_AUTHENTICATION_FAILED = "com.east-media.coredps.events.SERVICE.signIn.failed";

    String EVENT_AUTHENTICATION_SUCCESS = "com.east-media.coredps.events.SERVICE.signIn.success";

    String EVENT_FEEDBACK_SUCCESS = "com.east-media.coredps.events.SERVICE.feedback.success";

    String EXTRA_FEEDBACK_MESSAGE = "com.east-media.coredps.extras.SERVICE.feedback.message";

    String EVENT_COMMENT_SUCCESS = "com.east-media.coredps.events.SERVICE.comment.success";

    String EVENT_LOAD_RELATED_NODE_SUCCESS = "com.east-media.coredps.events.SERVICE.related_node.success";

    /**
     * Holds a list of comments for EVENT_COMMENT_SUCCESS but a single comment for
     * EVENT_SEND_COMMENT_SUCCESS.
     */
    String EXTRA_COMMENTS = "com.east-media.coredps.extras.SERVICE.comments";

    /**
     * Carries the related node list; the node id that goes with it uses the request key
     * Actions.EXTRA_NODE_ID.
     */
    String EXTRA_RELATED_NODES = "com.east-media.coredps.extras.SERVICE.relate_nodes";

    String EVENT_SEND_COMMENT_SUCCESS = "com.east-media.coredps.events.SERVICE.send.comment.success";

    String EVENT_LOGOUT_SUCCESS = "com.east-media.coredps.events.SERVICE.logout.success";

    String EVENT_LOGOUT_FAILED = "com.east-media.coredps.events.SERVICE.logout.failed";

    String EXTRA_LOGOUT_MESSAGE = "com.east-media.coredps.extras.SERVICE.logout.message";

    String EXTRA_DOWNLOAD_SUCCESS_ID = "com.east-media.coredps.extras.SERVICE.download.message";

}
