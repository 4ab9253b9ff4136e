// Stand-in for the maker's framework class XmlUtility: reads a <params> XML document into a map.
package com.ixnenor.util.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.ixnenor.util.exception.AppException;

public class XmlUtility {
	public static HashMap parseParams(String xml) throws AppException {
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			Document doc = builder.parse(new InputSource(new StringReader(xml)));
			HashMap params = new HashMap();
			NodeList list = doc.getElementsByTagName("param");
			for (int i = 0; i < list.getLength(); i++) {
				Element param = (Element) list.item(i);
				params.put(param.getAttribute("name"), param.getAttribute("value"));
			}
			return params;
		}
		catch (ParserConfigurationException | SAXException | IOException e) {
			throw new AppException("report.invalid-params", xml);
		}
	}
}
