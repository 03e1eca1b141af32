package any.executors.mapping;

import any.executors.utils.ExecutorException;

import com.ibm.jac.CollectorV2.CollectorTable;

import java.io.File;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Maps a scanner's XML output to collector tables, as a mapping file says:
 * <Mapping><Table name="TABLE" element="Element"><Column name="COLUMN" attribute="attr" [type="BIGINT"]/>
 * ...</Table>...</Mapping>
 * Each element named by a Table gives a row of that table; each Column takes the value of its
 * attribute, null where the element lacks it, and a BIGINT column a Long.
 */
public class ScannerOutputMapper {

	private final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	private final NodeList tableMappings;

	/**
	 * Reads the mapping file once.
	 */
	public ScannerOutputMapper(File mappingFile) throws ExecutorException {
		tableMappings = parse(mappingFile).getElementsByTagName("Table");
	}

	/**
	 * Returns a CollectorTable per mapped table, with a row per element found in the output.
	 */
	public List mapOutputFile(File outputFile) throws ExecutorException {
		Document output = parse(outputFile);
		List tables = new Vector();
		try {
			for (int i = 0; i < tableMappings.getLength(); i++) {
				Element tableMapping = (Element) tableMappings.item(i);
				NodeList columns = tableMapping.getElementsByTagName("Column");
				CollectorTable table = new CollectorTable(tableMapping.getAttribute("name"));
				for (int j = 0; j < columns.getLength(); j++) {
					Element column = (Element) columns.item(j);
					table.addColumn(new CollectorTable.Column(column.getAttribute("name"),
							isBigint(column) ? Types.BIGINT : Types.VARCHAR, 0));
				}
				NodeList elements = output.getElementsByTagName(tableMapping.getAttribute("element"));
				for (int k = 0; k < elements.getLength(); k++) {
					Element element = (Element) elements.item(k);
					Vector row = new Vector();
					for (int j = 0; j < columns.getLength(); j++) {
						Element column = (Element) columns.item(j);
						String attribute = column.getAttribute("attribute");
						if (!element.hasAttribute(attribute)) {
							row.add(null);
						} else if (isBigint(column)) {
							row.add(Long.valueOf(element.getAttribute(attribute)));
						} else {
							row.add(element.getAttribute(attribute));
						}
					}
					table.addRow(row);
				}
				tables.add(table);
			}
		} catch (NumberFormatException e) {
			throw new ExecutorException(e);
		}
		return tables;
	}

	private boolean isBigint(Element column) {
		return "BIGINT".equals(column.getAttribute("type"));
	}

	private Document parse(File file) throws ExecutorException {
		try {
			return factory.newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new ExecutorException(e);
		}
	}
}
