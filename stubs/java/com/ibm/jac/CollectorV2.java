/*
 * Stand-in for the collector host's API class com.ibm.jac.CollectorV2, which can't be had here.
 * It holds only the members that the collector, the runner and the tests call.
 */
package com.ibm.jac;

import java.util.Hashtable;
import java.util.Vector;

public abstract class CollectorV2 {

	/**
	 * Parameter values set by the host, a Vector of values per parameter name.
	 */
	private final Hashtable parameterValues = new Hashtable();

	public abstract String[] getCompatibleOS();

	public abstract String getDescription();

	public abstract Vector getParameters();

	public abstract int getReleaseNumber();

	public abstract CollectorTable[] getTables();

	public abstract Message[] executeV2();

	public void setParameterValues(String name, Vector values) {
		parameterValues.put(name, values);
	}

	/**
	 * Returns null for a parameter the host did not set.
	 */
	public Vector getParameterValues(String name) {
		return (Vector) parameterValues.get(name);
	}

	/**
	 * A table: its name, its columns and its rows, each row a Vector in column order.
	 */
	public static class CollectorTable {

		private final String name;
		private final Vector columns = new Vector();
		private final Vector rows = new Vector();

		public CollectorTable(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void addColumn(Column column) {
			columns.add(column);
		}

		public Vector getColumns() {
			return columns;
		}

		public void addRow(Vector row) {
			rows.add(row);
		}

		public Vector getRows() {
			return rows;
		}

		/**
		 * A column: its name, its java.sql.Types type and its length.
		 */
		public static class Column {

			private final String name;
			private final int type;
			private final int length;

			public Column(String name, int type, int length) {
				this.name = name;
				this.type = type;
				this.length = length;
			}

			public String getName() {
				return name;
			}

			public int getType() {
				return type;
			}

			public int getLength() {
				return length;
			}
		}
	}
}
