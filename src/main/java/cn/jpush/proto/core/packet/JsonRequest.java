package cn.jpush.proto.core.packet;

public class JsonRequest extends Request {
    public JsonRequest(long id, String appKey, String json) {
        // The body is id (8 bytes), then the app key and JSON, each as UTF.
        super(JSON, body(id, appKey, json));
    }
}
