package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Iterator;
import java.util.logging.Level;

/**
 * Logs a collector's run through java.util.logging; with append-to-stdout each line also goes to
 * System.out.
 */
public class Logger {

	private final CollectorV2 collector;
	private final java.util.logging.Logger log;
	private boolean appendToStdout;

	public Logger(CollectorV2 collector) {
		this.collector = collector;
		log = java.util.logging.Logger.getLogger(collector.getClass().getName());
	}

	public void setAppendToStdout(boolean appendToStdout) {
		this.appendToStdout = appendToStdout;
	}

	/**
	 * Logs the collector and the values of each of its parameters.
	 */
	public void logCollectorEntryInformation() {
		StringBuilder line = new StringBuilder("Running collector " + collector.getClass().getName() + " release " + collector.getReleaseNumber() + ", parameters:");
		for (Iterator it = collector.getParameters().iterator(); it.hasNext();) {
			String name = (String) it.next();
			line.append(" " + name + "=" + collector.getParameterValues(name));
		}
		log(Level.INFO, line.toString());
	}

	/**
	 * Logs a line per message: a data message's table and row count, an error message's key and text.
	 */
	public void logResultMessages(Message[] messages) {
		for (int i = 0; i < messages.length; i++) {
			if (messages[i].getTable() == null) {
				log(Level.INFO, "Result: error " + messages[i].getMessageKey() + ": " + messages[i].getText());
			} else {
				log(Level.INFO, "Result: table " + messages[i].getTable().getName() + ", " + messages[i].getTable().getRows().size() + " rows");
			}
		}
	}

	public void debug(String message) {
		log(Level.FINE, message);
	}

	public void error(String message) {
		log(Level.SEVERE, message);
	}

	private void log(Level level, String message) {
		log.log(level, message);
		if (appendToStdout) {
			System.out.println(level + ": " + message);
		}
	}
}
