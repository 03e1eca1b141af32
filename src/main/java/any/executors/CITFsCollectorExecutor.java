/*
 * Runs the CIT file-system scanner, wscanfs, once per collector call and turns its XML output into
 * collector table messages. execute stores the collector context and a logger in fields and
 * delegates to internalExecute. That method stamps a scan id, checks that CIT is installed, parses
 * and validates eleven parameters, and writes them to a temporary XML config file. It then runs
 * wscanfs on that file with a temporary output file and maps the output through fsMapping.xml with
 * ScannerOutputMapper. The scan id is part of both temp file names, and context, logger and scanId
 * are per-run state overwritten by each call.
 */
package any.executors;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;
import any.executors.mapping.ScannerOutputMapper;
import any.executors.utils.ExecutorException;
import any.executors.utils.Utils;
import any.utils.CIT.CITFinder;
import any.utils.CIT.CollectorExecutor;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class CITFsCollectorExecutor implements CollectorExecutor {

	/**
	 * Message catalog passed with every HCVHC code raised here.
	 */
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";	
	
	private static final String INCLUDE_DIR_PARAM = "INCLUDE_DIR";
	private static final String EXCLUDE_DIR_PARAM = "EXCLUDE_DIR";
	private static final String FILE_MASK_PARAM = "FILE_MASK";
	private static final String EXCLUDE_FILE_MASK_PARAM = "EXCLUDE_FILE_MASK";
	private static final String ATTRIBUTE_MASK_PARAM = "ATTRIBUTE_MASK";
	private static final String SIZE_MASK_PARAM = "SIZE_MASK";
	private static final String CRC32_PARAM = "CRC32";
	private static final String MD5_PARAM = "MD5";
	private static final String QUICK_CRC32_PARAM = "QUICK_CRC32";
	private static final String AGE_PARAM = "AGE";
	private static final String OUTPUT_DATA_PARAM = "OUTPUT_DATA";
	
	/**
	 * These are the only OUTPUT_DATA values validateParams accepts, and HEADER is accepted only on
	 * Windows.
	 */
	private static final String OUTPUT_DATA_BASIC = "BASIC";
	private static final String OUTPUT_DATA_FULL = "FULL";
	private static final String OUTPUT_DATA_HEADER = "HEADER";
	
	/**
	 * Relative paths, resolved against the working directory. internalExecute and
	 * buildFsScannerConfFile append scanId and ".xml" to the two name prefixes.
	 */
	private final String fsScannerOutputTempFileNameStart = "scripts/any.any.FileSystemInventoryV1/fsScanOutTemp";
	private final String fsScannerConfigTempFileNameStart = "scripts/any.any.FileSystemInventoryV1/fsScanConfTemp";
	private final String mappingFileName = "scripts/any.any.FileSystemInventoryV1/fsMapping.xml";
	
	/**
	 * Kept per instance and asked for a new DocumentBuilder on each config-file build.
	 */
	private final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    
	private CollectorV2 context;
	private Logger logger;
	private String scanId;
	/**
	 * Gives a 15-digit stamp down to the millisecond, which becomes scanId.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSSS");

	/*
	 * executable
	 * wscanfs -c <config_file> -o <output_file>
	 * 
	 * XML config file structure
	 * 
	 * <IBM>
	 * 		<CIT>
	 * 			<FSScan version="1.0">
	 * 				<IncludeDirectory value="C:\PROGRA~1\*"/> ...
	 * 				<ExcludeDirectory value="C:\PROGRA~1\SQ*"/> ...
	 * 				<FileMask value="*.EXE"/> ...
	 * 				<ExcludeFileMask value="C*.EXE"/> ...
	 * 				<AttributeMask value="H"/> ...
	 * 				<SizeMask value="1024"/> ...
	 * 				<Checksum value="CRC32"/> | <Checksum value="MD5"/> | <Checksum value="Q32"/> ...
	 * 				<Age value="5"/>
	 * 				<OutputData value="BASIC"/> | <OutputData value="FULL"/> | <OutputData value="HEADER"/> 
	 * 			</FSScan>
	 * 		</CIT> 
	 * </IBM>
	 * 
	 * The config file is created in buildFsScannerConfFile() from the collector parameters.
	 */
	
	public Message[] execute(CollectorV2 collector) {
		// Stored first because internalExecute, buildFsScannerConfFile and validateParams all read
		// context or logger from these fields.
		this.context = collector;
		logger = new Logger(collector);
		logger.setAppendToStdout(true);
		logger.logCollectorEntryInformation();
		Message[] result = null;
		// A CollectorException already names its message code and becomes messages as is. Any
		// other exception, including the RuntimeExceptions raised while writing the config file,
		// is converted generically. Both paths return before logResultMessages, whereas error
		// messages that internalExecute returns itself are logged like results.
		try {
			result = internalExecute();
		} catch (CollectorException e) {
			return  e.getErrorMessages(context);
		} catch (Exception e){
			return CollectorException.createErrorMessagesFromException(context, e);
		}
		logger.logResultMessages(result);
		return result;
	}
	
	private Message[] internalExecute() throws CollectorException {
		
		// Must be set before buildFsScannerConfFile and the output name, since both temp file
		// names include it.
		scanId = dateFormat.format(new Date());
		
		CITFinder finder = new CITFinder();

		// Checked before parameters are parsed, so a host without CIT fails with HCVHC0000E
		// whatever the parameters are.
		if (!finder.isCitInstalled()) {
			throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG, "Cit is not installed.", new Object[0]);
		}
		
		// wscanfs is run by its absolute path inside this directory, so it need not be on PATH.
		File citBinDirectory = finder.getCitBinDirectory();
		
		// Required flag 1 marks INCLUDE_DIR and FILE_MASK as mandatory. Each ONE_VALUE entry has a
		// default because buildFsScannerConfFile and validateParams read its element 0: checksums
		// are off, AGE is 60 and OUTPUT_DATA is BASIC.
		CollectorParameter[] params = new CollectorParameter[] {
			// name, context, required flag, occurrence mode, value type, default value
			new CollectorParameter(INCLUDE_DIR_PARAM, context, 1, CollectorParameter.MANY_VALUES,
					CollectorParameter.TYPE_STRING, null),
			new CollectorParameter(EXCLUDE_DIR_PARAM, context, 0, CollectorParameter.MANY_VALUES,
					CollectorParameter.TYPE_STRING, null),
			new CollectorParameter(FILE_MASK_PARAM, context, 1, CollectorParameter.MANY_VALUES,
					CollectorParameter.TYPE_STRING, null),
			new CollectorParameter(EXCLUDE_FILE_MASK_PARAM, context, 0, CollectorParameter.MANY_VALUES,
					CollectorParameter.TYPE_STRING, null),
			new CollectorParameter(ATTRIBUTE_MASK_PARAM, context, 0, CollectorParameter.MANY_VALUES,
					CollectorParameter.TYPE_STRING, null),
			new CollectorParameter(SIZE_MASK_PARAM, context, 0, CollectorParameter.MANY_VALUES,
					CollectorParameter.TYPE_STRING, null),
			new CollectorParameter(CRC32_PARAM, context, 0, CollectorParameter.ONE_VALUE,
					CollectorParameter.TYPE_BOOLEAN, Boolean.FALSE),
			new CollectorParameter(MD5_PARAM, context, 0, CollectorParameter.ONE_VALUE,
					CollectorParameter.TYPE_BOOLEAN, Boolean.FALSE),
			new CollectorParameter(QUICK_CRC32_PARAM, context, 0, CollectorParameter.ONE_VALUE,
					CollectorParameter.TYPE_BOOLEAN, Boolean.FALSE),
			new CollectorParameter(AGE_PARAM, context, 0, CollectorParameter.ONE_VALUE,
					CollectorParameter.TYPE_INTEGER, Integer.valueOf(60)),
			new CollectorParameter(OUTPUT_DATA_PARAM, context, 0, CollectorParameter.ONE_VALUE,
					CollectorParameter.TYPE_STRING, OUTPUT_DATA_BASIC)
		};
		
		ParameterParser parser = new ParameterParser(context);
		
		// Keyed by parameter name, with each value read back as a Vector of the declared type.
		Hashtable parsedParams = parser.parseParameters(params);

		// Runs before any file is written, so a rejected OUTPUT_DATA leaves no temp file behind.
		validateParams(parsedParams);
		
		File configFile = null;
		try {
			configFile = buildFsScannerConfFile(parsedParams);
		} catch (ExecutorException e) {
			logger.error("Error occured while creating config file. Reason: " + (e.getCause() == null ? e.getMessage() : e.getCause().getMessage()));
			// Config-file failures come back as error messages instead of a thrown
			// CollectorException.
			return CollectorException.createErrorMessagesFromException(context, e);
		}
		
		
		/*
		 * wscanfs -c <config_file> -o <output_file>
		 */
		
		String outputFileName = fsScannerOutputTempFileNameStart + scanId + ".xml";
		
		// Given to ProcessBuilder as separate arguments, so paths with spaces need no quoting. The
		// output path stays relative, and the child resolves it against the working directory it
		// inherits, the same one that new File(outputFileName) uses below.
		String[] command = new String[] {
			citBinDirectory.getAbsolutePath() + File.separator + "wscanfs",
			"-c",
			configFile.getAbsolutePath(),
			"-o",
			outputFileName
		};
		
		// Joined only for the debug log and error messages, and it ends with a trailing space.
		StringBuilder commandLine = new StringBuilder();
		for (String s : command) {
			commandLine.append(s);
			commandLine.append(" ");
		}
		logger.debug("CIT scanner command: " + commandLine);
		
		Process process = null;
		try {
			// stderr is merged into stdout, so one stream carries everything the scanner prints.
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
			// The scanner's output and errors are read to their end, so it never blocks on a full pipe.
			InputStream output = process.getInputStream();
			// Bytes read are discarded; only the exit code and the output file are used.
			while (output.read() != -1) {
			}
		} catch (IOException e) {
			logger.error("IO error occured while executing command. Reason: " + e);
			// Each failure after the config file exists deletes that file before throwing
			// HCVHC0006E.
			configFile.delete();
			throw new CollectorException("HCVHC0006E", COMMON_MESSAGE_CATALOG, "An error occurred running the {0} command.", new Object[] {commandLine.toString()});
		}
		
		try {
			// Called after the output stream reached end of file. waitFor then blocks until the
			// scanner exits, so exitValue below cannot throw IllegalThreadStateException.
			process.waitFor();
		} catch (InterruptedException e) {
			logger.error("Interrupted error occured while executing command. Reason: " + e);
			configFile.delete();
			throw new CollectorException("HCVHC0006E", COMMON_MESSAGE_CATALOG, "An error occurred running the {0} command.", new Object[] {commandLine.toString()});
		}

		int exitValue = process.exitValue();
		
		// Any non-zero code fails the run. An exit of 2, for example, raises HCVHC0014E with the
		// command line and "2", and the output file is never mapped.
		if (exitValue!=0) {
			logger.error("The command returned with invalid error code. Expected 0, obtained " + exitValue);
			configFile.delete();
			throw new CollectorException("HCVHC0014E", COMMON_MESSAGE_CATALOG, "The {0} executable file returned the following error code: {1}.", new Object[] { commandLine.toString(), "" + exitValue });
		}
		
		// Same relative name the scanner was told to write.
		File outputFile = new File(outputFileName);
		File mappingFile = new File(mappingFileName);		
		
		List resultTables = null;
		
		try {
			ScannerOutputMapper mapper = new ScannerOutputMapper(mappingFile); 
			resultTables = mapper.mapOutputFile(outputFile);
			logger.debug("Succesfully mapped command output to collector tables.");
		} catch (ExecutorException e) {
			logger.error("Error occured while parsing output file. Reason: " + (e.getCause() == null ? e.getMessage() : e.getCause().getMessage()));
			return CollectorException.createErrorMessagesFromException(context, e);
		} finally {
			// Runs on success and on mapping failure alike, removing both temp files. The boolean
			// results of delete are not checked.
			configFile.delete();
			outputFile.delete();
		}
		// Converted only on success, because both failure branches above have already returned or
		// thrown.
		return Utils.listOfTablesToMessages(resultTables);		
	}
	
	
	/**
	 * Builds the IBM/CIT/FSScan document from the parsed parameters, writes it to fsScanConfTemp
	 * plus scanId plus ".xml", and returns that file. Children are added in a fixed order: include
	 * and exclude directories, file and exclude masks, attribute and size masks, checksums, Age,
	 * then OutputData. Builder, file-open and transformer setup errors are rethrown as
	 * ExecutorException. Transform and close errors become RuntimeException, which internalExecute
	 * does not catch.
	 */
	private File buildFsScannerConfFile(Hashtable parsedParams) throws ExecutorException {
		logger.debug("Creating XML config file for collector...");
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.error("Unable to create the document builder! Reason: " + e);
			throw new ExecutorException(e);
		}
		
		Document document = builder.newDocument();
        Element root = document.createElement("IBM");
        document.appendChild(root);
        Element citElement = document.createElement("CIT");
        root.appendChild(citElement);

        Element FSScan = document.createElement("FSScan");
        FSScan.setAttribute("version","1.0");
        citElement.appendChild(FSScan);

        logger.debug("Adding values from parameter "+INCLUDE_DIR_PARAM+" ...");
        // Each multi-valued parameter adds one element per value, in its Vector's order, and an
        // empty Vector adds none.
        Vector includeDirs = (Vector) parsedParams.get(INCLUDE_DIR_PARAM);
        for (Iterator it = includeDirs.iterator() ; it.hasNext() ;) {
        	String includeDir = (String) it.next();
            Element includeDirElement = document.createElement("IncludeDirectory");
            includeDirElement.setAttribute("value",includeDir);
            FSScan.appendChild(includeDirElement);
		}

        logger.debug("Adding values from parameter "+EXCLUDE_DIR_PARAM+" ...");
        Vector excludeDirs = (Vector) parsedParams.get(EXCLUDE_DIR_PARAM);
        for (Iterator it = excludeDirs.iterator() ; it.hasNext() ;) {
        	String excludeDir = (String) it.next();
            Element excludeDirElement = document.createElement("ExcludeDirectory");
            excludeDirElement.setAttribute("value",excludeDir);
            FSScan.appendChild(excludeDirElement);
		}

        logger.debug("Adding values from parameter "+FILE_MASK_PARAM+" ...");
        Vector fileMasks = (Vector) parsedParams.get(FILE_MASK_PARAM);
        for (Iterator it = fileMasks.iterator() ; it.hasNext() ;) {
        	String fileMask = (String) it.next();
            Element fileMaskElement = document.createElement("FileMask");
            fileMaskElement.setAttribute("value",fileMask);
            FSScan.appendChild(fileMaskElement);
		}

        logger.debug("Adding values from parameter "+EXCLUDE_FILE_MASK_PARAM+" ...");
        Vector excludeFileMasks = (Vector) parsedParams.get(EXCLUDE_FILE_MASK_PARAM);
        for (Iterator it = excludeFileMasks.iterator() ; it.hasNext() ;) {
        	String excludeFileMask = (String) it.next();
            Element excludeFileMaskElement = document.createElement("ExcludeFileMask");
            excludeFileMaskElement.setAttribute("value",excludeFileMask);
            FSScan.appendChild(excludeFileMaskElement);
		}
        
        logger.debug("Adding values from parameter "+ATTRIBUTE_MASK_PARAM+" ...");
        Vector attributeMasks = (Vector) parsedParams.get(ATTRIBUTE_MASK_PARAM);
        for (Iterator it = attributeMasks.iterator() ; it.hasNext() ;) {
        	String attributeMask = (String) it.next();
            Element attributeMaskElement = document.createElement("AttributeMask");
            attributeMaskElement.setAttribute("value",attributeMask);
            FSScan.appendChild(attributeMaskElement);
		}
        
        logger.debug("Adding values from parameter "+SIZE_MASK_PARAM+" ...");
        Vector sizeMasks = (Vector) parsedParams.get(SIZE_MASK_PARAM);
        for (Iterator it = sizeMasks.iterator() ; it.hasNext() ;) {
        	String sizeMask = (String) it.next();
            Element sizeMaskElement = document.createElement("SizeMask");
            sizeMaskElement.setAttribute("value",sizeMask);
            FSScan.appendChild(sizeMaskElement);
		}

        
        logger.debug("Adding value from parameter "+CRC32_PARAM+" ...");
        Vector crc32 = (Vector) parsedParams.get(CRC32_PARAM);
        // Each true flag adds its own Checksum element. With all three true there are three
        // elements, in the order CRC32, Q32, MD5, which differs from the parameter declaration
        // order.
        if(((Boolean) crc32.get(0)).booleanValue()){
            Element crc32Element = document.createElement("Checksum");
       		crc32Element.setAttribute("value","CRC32");
            FSScan.appendChild(crc32Element);
        }
        
        logger.debug("Adding value from parameter "+QUICK_CRC32_PARAM+" ...");
        Vector quickCrc32 = (Vector) parsedParams.get(QUICK_CRC32_PARAM);
        if(((Boolean) quickCrc32.get(0)).booleanValue()){
            Element quickCrc32Element = document.createElement("Checksum");
            quickCrc32Element.setAttribute("value","Q32");
            FSScan.appendChild(quickCrc32Element);
        }

        logger.debug("Adding value from parameter "+MD5_PARAM+" ...");
        Vector md5 = (Vector) parsedParams.get(MD5_PARAM);
        if(((Boolean) md5.get(0)).booleanValue()){
            Element md5Element = document.createElement("Checksum");
       		md5Element.setAttribute("value","MD5");
            FSScan.appendChild(md5Element);
        }
        
        logger.debug("Adding value from parameter "+AGE_PARAM+" ...");
        // Always written, even when AGE was not given, since its default is 60.
        Integer age = (Integer) ((Vector) parsedParams.get(AGE_PARAM)).get(0);
        Element ageElement = document.createElement("Age");
        ageElement.setAttribute("value",age.toString());
        FSScan.appendChild(ageElement);

        logger.debug("Adding value from parameter "+OUTPUT_DATA_PARAM+" ...");
        // Written as given, because validateParams has already limited it to BASIC, FULL or
        // HEADER.
        String outData = (String) ((Vector) parsedParams.get(OUTPUT_DATA_PARAM)).get(0);
        Element outDataElement = document.createElement("OutputData");
        outDataElement.setAttribute("value",outData);
        FSScan.appendChild(outDataElement);

        //saving to file
        
        String tmpConfigFileName = fsScannerConfigTempFileNameStart + scanId + ".xml";
        
        // Relative to the working directory. FileOutputStream fails with FileNotFoundException if
        // the scripts/any.any.FileSystemInventoryV1 directory is missing there.
        File tmpConfigFile = new File(tmpConfigFileName);
        FileOutputStream outputStream = null; 
        try {
        	outputStream = new FileOutputStream(tmpConfigFile);
        } catch (FileNotFoundException e1) {
        	logger.error("Temporary configuration file for cit hardware scanner could not be created!." + "Reason :" +  e1);
        	throw new ExecutorException(e1);
		}          
        TransformerFactory tf = TransformerFactory.newInstance();
        
        Transformer transformer = null;
        try {
			// A Transformer made without a stylesheet copies the DOM unchanged into the stream.
			transformer = tf.newTransformer();
		} catch (TransformerConfigurationException e) {
			logger.error("Could not create transormer object! Reason:" + e);
			throw new ExecutorException(e);
		}
        
		DOMSource source = new DOMSource(document);        
		StreamResult result = new StreamResult(outputStream);
		
		try {
			transformer.transform(source, result);
		}catch (TransformerException e) {
		    throw new RuntimeException("Problem occured while saving cit hardware scanner to temporary configuration file:" + e.getMessage(), e);
		} finally {
			try {
				// Closing in finally releases the file even when transform fails. A close failure
				// throws from finally and so replaces any transform exception.
				outputStream.close();
			} catch (IOException e) {
				throw new RuntimeException("Problem occured while saving cit hardware scanner to temporary configuration file:" + e.getMessage(), e);
			}
		}
		logger.debug("Successfully created the XML config file.");
		return tmpConfigFile;
	}

	/**
	 * Accepts BASIC, FULL or HEADER, compared case-sensitively, and accepts HEADER only on
	 * Windows. For example, HEADER on Linux, or a lowercase basic on any OS, is logged and then
	 * throws HCVHC0009E.
	 */
	private void validateParams(Hashtable parsedParams) throws CollectorException{
		String outputData = (String) ((Vector)parsedParams.get(OUTPUT_DATA_PARAM)).get(0);
		boolean isWindowsOS = false;
		// The name is upper-cased first, so any os.name containing Windows in any letter case
		// counts.
		if(System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") != -1)
			isWindowsOS=true;
		boolean isParameterValueIncorrect = false;
		// HEADER is tested first because it is a known value that is wrong only off Windows. The
		// else branch catches values outside the three.
		if(OUTPUT_DATA_HEADER.equals(outputData) && ! isWindowsOS){
			isParameterValueIncorrect = true;
		}else if (!OUTPUT_DATA_BASIC.equals(outputData) 
					&& !OUTPUT_DATA_FULL.equals(outputData) 
					&& ! OUTPUT_DATA_HEADER.equals(outputData)){
				isParameterValueIncorrect = true;
			}
		
		if(isParameterValueIncorrect){
			logger.error("Invalid value specified for param OUTPUT_DATA : " + outputData);
			throw new CollectorException("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} was specified.", new Object[] {OUTPUT_DATA_PARAM});
		}
	}

}
