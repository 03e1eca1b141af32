/*
 * Stand-in for the collector host, which can't be had here, and the start of the program:
 *   java -Dcit.home=stubs/cit -cp target/classes host.RunCollector COLLECTOR_CLASS [NAME=VALUE ...]
 * It loads the collector, prints what it describes and its tables, sets the parameter values
 * (a name given twice gets two values), runs it and prints each message it returns.
 */
package host;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable;
import com.ibm.jac.Message;

import java.sql.JDBCType;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class RunCollector {

	public static void main(String[] args) throws Exception {
		CollectorV2 collector = (CollectorV2) Class.forName(args[0]).newInstance();
		System.out.println("Description: " + collector.getDescription());
		System.out.println("Compatible OS: " + Arrays.asList(collector.getCompatibleOS()));
		System.out.println("Parameters: " + collector.getParameters());
		System.out.println("Release: " + collector.getReleaseNumber());
		CollectorTable[] tables = collector.getTables();
		for (int i = 0; i < tables.length; i++) {
			StringBuilder line = new StringBuilder("Table " + tables[i].getName() + ":");
			for (Iterator it = tables[i].getColumns().iterator(); it.hasNext();) {
				CollectorTable.Column column = (CollectorTable.Column) it.next();
				line.append(" " + column.getName() + " " + JDBCType.valueOf(column.getType()).getName() + "(" + column.getLength() + ")");
			}
			System.out.println(line);
		}

		Hashtable values = new Hashtable();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			String name = args[i].substring(0, eq);
			if (!values.containsKey(name)) {
				values.put(name, new Vector());
			}
			((Vector) values.get(name)).add(args[i].substring(eq + 1));
		}
		for (Iterator it = values.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			collector.setParameterValues(name, (Vector) values.get(name));
		}

		Message[] messages = collector.executeV2();
		for (int i = 0; i < messages.length; i++) {
			CollectorTable table = messages[i].getTable();
			if (table == null) {
				System.out.println("Error " + messages[i].getMessageKey() + ": " + messages[i].getText());
				continue;
			}
			System.out.println("Data " + table.getName() + ": " + table.getRows().size() + " rows");
			for (Iterator it = table.getRows().iterator(); it.hasNext();) {
				System.out.println("  " + it.next());
			}
		}
	}
}
