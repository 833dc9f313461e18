// Stand-in for Flutter's BasicMessageChannel.Reply: receives the reply to a sent message.
package messaging;

public interface ReplyHandler {
    void onReply(Object message);
}
