// Stand-in for Flutter's BasicMessageChannel.MessageHandler: handles one incoming message.
package messaging;

import replies.MessageReply;

public interface IncomingMessageHandler {
    void handleMessage(Object message, MessageReply reply);
}
