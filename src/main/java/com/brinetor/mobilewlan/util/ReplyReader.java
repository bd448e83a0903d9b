package com.brinetor.mobilewlan.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 解析门户页面中的WISPr报文(WISPAccessGatewayParam)
 * 
 */
public class ReplyReader {

	private static final String ROOT = "WISPAccessGatewayParam";

	/**
	 * 报文，页面中没有时为null
	 */
	private Document document;

	public ReplyReader(String text) throws SAXException,
			ParserConfigurationException, IOException {
		// 报文通常放在页面的注释里，只取出报文部分
		int start = text.indexOf("<" + ROOT);
		int end = text.indexOf("</" + ROOT + ">");
		if (start >= 0 && end > start) {
			String xml = text.substring(start, end + ROOT.length() + 3);
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		}
	}

	/**
	 * 第一个名为tag的元素的内容
	 * 
	 * @param tag
	 *            ,元素名
	 * @return 内容，没有该元素时为null
	 */
	public String getFriestTagValue(String tag) {
		if (document == null) {
			return null;
		}
		NodeList list = document.getElementsByTagName(tag);
		if (list.getLength() == 0) {
			return null;
		}
		return list.item(0).getTextContent().trim();
	}
}
