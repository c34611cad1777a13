package com.quabevik.aqua.appwidget.clock.model;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * One widget design as UTF-8 XML bytes (bitmaps inline, see XMLBitmapUtil). Reading goes
 * startXmlParse, then the objects pull from getXmlParser, then completeXmlParse; writing goes
 * startXmlSerialize, the objects push into getXmlSerializer, then completeXmlSerialize stores the
 * bytes. As a file the XML is packed in a zip with the single entry {@link #ZIP_ENTRY_NAME}; the
 * byte-array constructor unpacks such a zip.
 */
public class ConfigFileData {
	private static final String TAG = "ConfigFileData";
	private static final boolean DEBUG = false;

	private static final String ENCODING = "UTF-8";
	private static final String ZIP_ENTRY_NAME = "config.xml";

	/**
	 * Version of the XML layout this app writes and reads.
	 */
	private static final int XML_APP_FILE_VERSION = 1;

	private byte[] xmlByteArray = null;
	private int xmlAppFileVersion = 0;

	private XmlPullParser xmlParser = null;
	private XmlSerializer xmlSerializer = null;
	private ByteArrayOutputStream serializeStream = null;

	public ConfigFileData() {
	}

	/**
	 * Unpacks a zip written by writeToOutPutStream. The XML entry is taken; without one, the
	 * first entry. An unreadable zip leaves the data empty.
	 */
	public ConfigFileData(byte[] zipByteArray) {
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipByteArray));
		try {
			byte[] first = null;
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.isDirectory())
					continue;
				byte[] content = readAll(zis);
				if (entry.getName().endsWith(".xml")) {
					xmlByteArray = content;
					break;
				}
				if (first == null)
					first = content;
			}
			if (xmlByteArray == null)
				xmlByteArray = first;
			setXmlAppFileVersion();
		} catch (IOException e) {
			Log.e(TAG, "unzip failed", e);
		} finally {
			try {
				zis.close();
			} catch (IOException e) {
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	public byte[] getXmlByteArray() {
		return xmlByteArray;
	}

	public void setXmlByteArray(byte[] xmlByteArray) {
		this.xmlByteArray = xmlByteArray;
	}

	/**
	 * Marks the bytes as being in this app's XML layout.
	 */
	public void setXmlAppFileVersion() {
		xmlAppFileVersion = XML_APP_FILE_VERSION;
	}

	/**
	 * Opens a parser on the bytes, standing on START_DOCUMENT. Never null: empty or missing bytes
	 * give a parser that reaches END_DOCUMENT (or fails) on its first step.
	 */
	public XmlPullParser startXmlParse() {
		xmlParser = Xml.newPullParser();
		byte[] bytes = xmlByteArray != null ? xmlByteArray : new byte[0];
		try {
			xmlParser.setInput(new ByteArrayInputStream(bytes), ENCODING);
		} catch (Exception e) {
			Log.e(TAG, "startXmlParse failed", e);
		}
		return xmlParser;
	}

	public XmlPullParser getXmlParser() {
		return xmlParser;
	}

	public void completeXmlParse() {
		xmlParser = null;
	}

	/**
	 * Starts a new document; the bytes are replaced only by completeXmlSerialize.
	 */
	public void startXmlSerialize() {
		serializeStream = new ByteArrayOutputStream();
		xmlSerializer = Xml.newSerializer();
		try {
			xmlSerializer.setOutput(serializeStream, ENCODING);
			xmlSerializer.startDocument(ENCODING, true);
		} catch (Exception e) {
			Log.e(TAG, "startXmlSerialize failed", e);
		}
	}

	public XmlSerializer getXmlSerializer() {
		return xmlSerializer;
	}

	/**
	 * Ends the document and keeps what was written as the XML bytes.
	 */
	public void completeXmlSerialize() {
		if (xmlSerializer == null)
			return;
		try {
			xmlSerializer.endDocument();
			xmlSerializer.flush();
		} catch (Exception e) {
			Log.e(TAG, "completeXmlSerialize failed", e);
		}
		xmlByteArray = serializeStream.toByteArray();
		setXmlAppFileVersion();
		xmlSerializer = null;
		serializeStream = null;
	}

	/**
	 * The XML bytes, for comparing two designs.
	 */
	public byte[] dumpToByteArray() {
		return xmlByteArray != null ? xmlByteArray : new byte[0];
	}

	/**
	 * Writes the design as a zip holding the XML. The stream is left open for the caller.
	 */
	public void writeToOutPutStream(FileOutputStream fileOutputStream) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(fileOutputStream);
		zos.putNextEntry(new ZipEntry(ZIP_ENTRY_NAME));
		zos.write(dumpToByteArray());
		zos.closeEntry();
		zos.finish();
	}
}
