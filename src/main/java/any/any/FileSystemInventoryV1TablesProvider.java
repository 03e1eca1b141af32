/*
 * Supplies the three result tables of the file-system scan and their columns. Each getTables call
 * builds new CollectorTable objects from two parallel static arrays.
 */
package any.any;

import any.utils.CIT.TablesProvider;

import com.ibm.jac.CollectorV2.CollectorTable;

import java.sql.Types;

public final class FileSystemInventoryV1TablesProvider implements TablesProvider {

	/**
	 * Index i names the table whose columns are row i of TABLE_DEFINITION, so the two arrays must
	 * be reordered or extended together.
	 */
	private static final String[] TABLENAME = new String[] {
			"ANY_FILE_SYS_FULL_V1",
			"ANY_FILE_SYS_BASIC_V1",
			"ANY_FILE_SYS_HEADER_V1"
	};
	
	/**
	 * Each Column takes a name, a java.sql.Types code and a length, with 0 for BIGINT. Row 0 adds
	 * times, permissions and three checksums to the four shared columns. Row 2 adds product,
	 * company, version, description, language and code page fields to them.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION = new CollectorTable.Column[][] { 
		{ 
			new CollectorTable.Column("NAME",	Types.VARCHAR, 255),
			new CollectorTable.Column("PATH",	Types.VARCHAR, 255),
			new CollectorTable.Column("SIZE",	Types.BIGINT, 0),
			new CollectorTable.Column("TYPE",	Types.VARCHAR, 32),
			new CollectorTable.Column("A_TIME",	Types.VARCHAR, 32),
			new CollectorTable.Column("C_TIME",	Types.VARCHAR, 32),
			new CollectorTable.Column("M_TIME",	Types.VARCHAR, 32),
			new CollectorTable.Column("PERMS",	Types.VARCHAR, 32),
			new CollectorTable.Column("CRC32",	Types.VARCHAR, 32),
			new CollectorTable.Column("Q_CRC32",Types.VARCHAR, 32),
			new CollectorTable.Column("MD5",	Types.VARCHAR, 32)
		},	{
			new CollectorTable.Column("NAME",	Types.VARCHAR, 255),
			new CollectorTable.Column("PATH",	Types.VARCHAR, 255),
			new CollectorTable.Column("SIZE",	Types.BIGINT, 0),
			new CollectorTable.Column("TYPE",	Types.VARCHAR, 32)
		}, {
			new CollectorTable.Column("NAME",	Types.VARCHAR, 255),
			new CollectorTable.Column("PATH",	Types.VARCHAR, 255),
			new CollectorTable.Column("SIZE",	Types.BIGINT, 0),
			new CollectorTable.Column("TYPE",	Types.VARCHAR, 32),
			new CollectorTable.Column("PRODUCT_NAME",	Types.VARCHAR, 255),
			new CollectorTable.Column("COMPANY_NAME",	Types.VARCHAR, 64),
			new CollectorTable.Column("PRODUCT_VERSION",Types.VARCHAR, 32),
			new CollectorTable.Column("FILE_DESCRIPTION",	Types.VARCHAR, 255),
			new CollectorTable.Column("LANGUAGE_NAME",	Types.VARCHAR, 32),
			new CollectorTable.Column("LANGUAGE_ID",	Types.VARCHAR, 10),
			new CollectorTable.Column("CODE_PAGE",	Types.VARCHAR, 10)
		}
	};

	public CollectorTable[] getTables() {
		CollectorTable[] tables = new CollectorTable[TABLENAME.length];
		for (int i = 0; i < TABLENAME.length; i++) {
			tables[i] = new CollectorTable(TABLENAME[i]);
		}
		// Every table exists before any is filled. A TABLE_DEFINITION with fewer rows than
		// TABLENAME would throw ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < TABLENAME.length; i++) {
			for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
				tables[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		return tables;
	}
}
