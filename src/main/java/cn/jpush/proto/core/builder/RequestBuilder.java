package cn.jpush.proto.core.builder;

import cn.jpush.proto.core.packet.Request;

/**
 * Builds the receipt of a pushed message.
 */
public final class RequestBuilder {
    private final String messageId;
    private final int type;

    private RequestBuilder(String messageId, int type) {
        this.messageId = messageId;
        this.type = type;
    }

    public static RequestBuilder create(String messageId, int type) {
        return new RequestBuilder(messageId, type);
    }

    /**
     * The body is message id (UTF), type (4 bytes) and app key (UTF), in the order MESSAGE_RECEIPT
     * lists.
     */
    public Request build(String appKey) {
        return new Request(Request.MESSAGE_RECEIPT, Request.body(messageId, type, appKey));
    }
}
