package any.executors.utils;

/**
 * A failure inside an executor's own steps: the scanner config, the mapping or the output file.
 */
public class ExecutorException extends Exception {

	public ExecutorException(Throwable cause) {
		super(cause);
	}
}
