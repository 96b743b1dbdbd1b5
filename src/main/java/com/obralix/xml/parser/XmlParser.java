/*
 * Reads XML files from the app's assets with a DOM parser and turns their elements into list items
 * or a table-name array. Each public parse method opens the asset with try-with-resources, so the
 * stream is closed even on failure. On any exception it logs the error and returns what was built
 * so far. getValue and getElementValue fetch the first text child of a named element, returning an
 * empty string when it is absent.
 */
package com.obralix.xml.parser;

import android.content.Context;

import com.obralix.constants.MyLog;
import com.obralix.myitems.CategoryItem;
import com.obralix.myitems.MainListItem;
import com.obralix.myitems.VideoItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {

	public static ArrayList<MainListItem> parseMainListXML(String path, Context ctx){
		ArrayList<MainListItem> mainList = new ArrayList<MainListItem>();
		
		try (InputStream is = ctx.getAssets().open(path)) {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			// getElementsByTagName matches category elements at any depth, in document order; a
			// missing attribute reads as an empty string.
			NodeList itemList = doc.getElementsByTagName("category");
			
			for(int i = 0; i < itemList.getLength(); i++){
				Element element = (Element) itemList.item(i);
				String catId = element.getAttribute("id");
				String catName = element.getAttribute("name");
				String catImg = element.getAttribute("img");

				Element categoryElement = (Element) element.getElementsByTagName(
						"url_recently_added").item(0);
				// A category without url_recently_added or url_most_popular, or with an empty one,
				// throws a NullPointerException here and ends the loop with the categories read so
				// far.
				String urlRecentlyAdded =categoryElement.getFirstChild().getNodeValue();
				
				
				categoryElement=(Element) element.getElementsByTagName(
                "url_most_popular").item(0);
				String urlMostPopular =(categoryElement.getFirstChild().getNodeValue());
				
				MainListItem newLevel = new MainListItem(
						catId, catName, urlRecentlyAdded, urlMostPopular, catImg);
				mainList.add(newLevel);
	        }	
		}catch(Exception e){
			e.printStackTrace();
			MyLog.Log("parseMainListXML:Exception->" + e.toString());
		}

		return mainList;
	}

	public static ArrayList<VideoItem> parseVideoListXML(String path, Context ctx){
		ArrayList<VideoItem> videoList = new ArrayList<VideoItem> ();
		
		try (InputStream is = ctx.getAssets().open(path)) {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Coalescing turns CDATA sections into text nodes joined with neighbouring text, so an
			// element's CDATA content reads as one text child.
			dbf.setCoalescing(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);

			NodeList itemList = doc.getElementsByTagName("item");
			
			for(int i = 0; i < itemList.getLength(); i++){
				VideoItem newItem = new VideoItem(itemList.item(i));
				videoList.add(newItem);
	        }
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("parseVideoListXML:Exception->" + e.toString());
		}

		return videoList;
	}
	
	public static ArrayList<CategoryItem> parseCategoryListXML(String path, Context ctx){
		ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
		
		try (InputStream is = ctx.getAssets().open(path)) {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			NodeList itemList = doc.getElementsByTagName("category");
			
			for(int i = 0; i < itemList.getLength(); i++){
				Element element = (Element) itemList.item(i);
				String catId = element.getAttribute("id");
				String catGenreId = element.getAttribute("genreId");
				String catName = element.getAttribute("name");
				String catCount = element.getAttribute("count");

		        
				CategoryItem newLevel = new CategoryItem(
						catId, catGenreId, catName, catCount);
				categoryList.add(newLevel);
	        }	
		}catch(Exception e){
			e.printStackTrace();
			MyLog.Log("parseCategoryListXML :Exception->" + e.toString());
		}

		return categoryList;
	}
	
	public static String[] getAllDBTableList(String path, Context ctx){
		String[] tableNames = null;
		
		try (InputStream is = ctx.getAssets().open(path)) {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			NodeList itemList = doc.getElementsByTagName("category");
			
			
			
			// The array is sized before the loop, so a later failure leaves the unfilled slots
			// null, while a failure before this line returns null.
			tableNames = new String[itemList.getLength()];
			for(int i = 0; i < itemList.getLength(); i++){
				Element element = (Element) itemList.item(i);
				String catName = element.getAttribute("tableName");
				
				tableNames[i] = catName;
	        }	
		}catch(Exception e){
			e.printStackTrace();
			MyLog.Log("getAllDBTableList:Exception->" + e.toString());
		}

		return tableNames;
	}
	
	public static String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		// Only the first descendant with that tag is read; with none, item(0) is null and the
		// result is an empty string.
		return getElementValue(n.item(0));
	}
 
	public static final String getElementValue( Node elem ) {
		Node child;
		if( elem != null) {
			// normalize merges adjacent text nodes, so the first text child holds the element's
			// whole text.
			elem.normalize();
			if (elem.hasChildNodes()){
				for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ) {
					// Only direct text children count: <title>Hi</title> gives Hi, while
					// <title><b>x</b></title> gives an empty string, and an uncoalesced CDATA
					// section is skipped.
					if( child.getNodeType() == Node.TEXT_NODE  ) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}
}
