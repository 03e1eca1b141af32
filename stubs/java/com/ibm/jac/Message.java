/*
 * Stand-in for the collector host's API class com.ibm.jac.Message, which can't be had here.
 * A message is either data (one table with its rows) or an error (message key, catalog, default
 * text and arguments).
 */
package com.ibm.jac;

import com.ibm.jac.CollectorV2.CollectorTable;

import java.text.MessageFormat;

public class Message {

	private CollectorTable table;
	private String messageKey;
	private String catalog;
	private String defaultText;
	private Object[] args;

	public Message(CollectorTable table) {
		this.table = table;
	}

	public Message(String messageKey, String catalog, String defaultText, Object[] args) {
		this.messageKey = messageKey;
		this.catalog = catalog;
		this.defaultText = defaultText;
		this.args = args;
	}

	/**
	 * Null for an error message.
	 */
	public CollectorTable getTable() {
		return table;
	}

	public String getMessageKey() {
		return messageKey;
	}

	/**
	 * The default text formatted with the arguments.
	 */
	public String getText() {
		return MessageFormat.format(defaultText, args);
	}
}
