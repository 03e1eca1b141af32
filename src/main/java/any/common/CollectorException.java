package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.text.MessageFormat;

/**
 * A collector failure with the message key, catalog, default text and arguments of the error
 * message that reports it to the host.
 */
public class CollectorException extends Exception {

	static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

	private final String messageKey;
	private final String catalog;
	private final String defaultText;
	private final Object[] args;

	public CollectorException(String messageKey, String catalog, String defaultText, Object[] args) {
		super(MessageFormat.format(defaultText, args));
		this.messageKey = messageKey;
		this.catalog = catalog;
		this.defaultText = defaultText;
		this.args = args;
	}

	public Message[] getErrorMessages(CollectorV2 context) {
		return new Message[] { new Message(messageKey, catalog, defaultText, args) };
	}

	/**
	 * One error message carrying the exception's text, its cause's where it has one. A
	 * CollectorException gives its own message.
	 */
	public static Message[] createErrorMessagesFromException(CollectorV2 context, Exception e) {
		if (e instanceof CollectorException) {
			return ((CollectorException) e).getErrorMessages(context);
		}
		Throwable reason = e.getCause() == null ? e : e.getCause();
		String text = reason.getMessage() == null ? reason.toString() : reason.getMessage();
		return new CollectorException("HCVHC0001E", COMMON_MESSAGE_CATALOG, "{0}", new Object[] {text}).getErrorMessages(context);
	}
}
