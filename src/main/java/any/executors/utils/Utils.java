package any.executors.utils;

import com.ibm.jac.CollectorV2.CollectorTable;
import com.ibm.jac.Message;

import java.util.List;

public final class Utils {

	private Utils() {
	}

	/**
	 * Returns a data message per table, in list order.
	 */
	public static Message[] listOfTablesToMessages(List tables) {
		Message[] messages = new Message[tables.size()];
		for (int i = 0; i < messages.length; i++) {
			messages[i] = new Message((CollectorTable) tables.get(i));
		}
		return messages;
	}
}
