// Stand-in for Flutter's BasicMessageChannel.Reply as handed to a message handler: sends the reply.
package replies;

public interface MessageReply {
    void send(Object reply);
}
