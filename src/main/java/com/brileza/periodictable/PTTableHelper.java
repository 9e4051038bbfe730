/*
 * Builds the HTML pages for a periodic table view as plain strings: the main element grid with its
 * legend, one element's detail table, an image listing, a single-property comparison table and a
 * legend description page. Every page is assembled by string concatenation from the shared style
 * and script constants below plus data read from the statically imported MainHelper fields
 * (atomlist, legendList, jObject, colours, font sizes, cell sizes). Cells call
 * JSInterface.elementDetails with either an element number or a legend code from 201 upward.
 * getLegendsDetails turns a code from 201 to 213 back into legendList index 0 to 12 by subtracting
 * 201.
 */
package com.brileza.periodictable;

import static com.brileza.periodictable.MainHelper.*;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PTTableHelper {
	
	/**
	 * Stretches a cell's background image to fill the whole cell without tiling. It is appended to
	 * every image-backed cell style.
	 */
	static String BK_STYLE = "background-repeat:no-repeat; background-size: 100% 100%;";

	static String BORDER_STYLE = "style=\"border-top:0px solid red;\"";
	
	/**
	 * Declares the Open Sans face from font files resolved against the page's base location. It
	 * then steps the body font size up with viewport width, from 1.1rem below 600px to 1.5rem at
	 * 1200px and above. Every page builder in this class prepends it.
	 */
	static String FONT_STYLES = "@font-face {font-family: 'Open Sans';"
            + "src: URL('OpenSans-Regular.ttf') format('truetype'),"
            + "URL('OpenSans-Light.ttf') format('truetype'),"
            + "URL('OpenSans-Italic.ttf') format('truetype'),"
            + "URL('OpenSans-BoldItalic.ttf') format('truetype'),"
            + "URL('OpenSans-LightItalic.ttf') format('truetype'),"
            + "URL('OpenSans-Bold.ttf') format('truetype');" + "}"
            + " body{" + " font-family: 'Open Sans', sans-serif; "
            + "}"
			+" @media only screen and (max-width: 600px) {body {font-size: 1.1rem;}}"
			+"@media only screen and (min-width: 600px) {body {font-size: 1.2rem;}} "
			+"@media only screen and (min-width: 768px) {body {font-size: 1.4rem;}} "
			+"@media only screen and (min-width: 992px) {body {font-size: 1.4rem;}} "
			+"@media only screen and (min-width: 1200px) {body {font-size: 1.5rem;}}";
	
	
	/**
	 * Pins any element with class header to the top of the viewport. It animates height and
	 * padding changes, so the narrow-state change made by STICKYJS transitions smoothly.
	 */
	static String STICKYCSS="<style>" +
			".header{position:fixed;z-index:10;top:0;left:0;right:0;padding:0;margin:0;" +
			"-webkit-transition-duration:.5s;transition-duration:.5s;" +
			"-webkit-transition-timing-function:cubic-bezier(.215,.61,.355,1);" +
			"transition-timing-function:cubic-bezier(.215,.61,.355,1);" +
			"-webkit-transition-property:height,padding-top,padding-left;" +
			"transition-property:height,padding-top,padding-left}" +
			"</style>";
	
	/**
	 * On each scroll it compares the new offset c with the previous one l, so p is positive when
	 * scrolling up. Past 60px it adds header--narrow, otherwise it removes it. At the top the
	 * header sits at 0. Scrolling up moves it down by p but never below 0. Scrolling down moves it
	 * up, limited to minus its own height, and stops once the page bottom is reached. Example: a
	 * header 50px high at top -30 that scrolls down 40px would go to -70, so it is capped at -50.
	 */
	static String STICKYJS="<script>" +
			"!function(e,t,s){'use strict';var a=e.querySelector('.header');if(!a)return!0;" +
			"var n=0,r=0,i=0,o=0,c=0,l=0,p=0;t.addEventListener('scroll',function(){n=a.offsetHeight," +
			"i=e.body.offsetHeight,o=t.innerHeight,c=t.pageYOffset,p=l-c,r=parseInt(t.getComputedStyle(a).getPropertyValue('top'))+p," +
			"c>60?function(e,t){return e.classList?e.classList.contains(t):new RegExp('(^| )'+t+'( |$)','gi').test(e.className)}" +
			"(a,'header--narrow')||function(e,t){e.classList?e.classList.add(t):e.className+=' '+t}(a,'header--narrow'):" +
			"function(e,t){e.classList?e.classList.remove(t):e.className=e.className.replace(new RegExp('(^|\\\\b)'+" +
			"t.split(' ').join('|')+'(\\\\b|$)','gi'),' ')}(a,'header--narrow')," +
			"c<=0?a.style.top='0px':p>0?a.style.top=(r>0?0:r)+'px'" +
			":p<0&&(c+o>=i-n||(a.style.top=(Math.abs(r)>n?-n:r)+'px')),l=c})}(document,window);" +
			"</script>";
	
	/**
	 * Opens the main page and leaves a table row open for getMainTable to fill. paintLDetails
	 * writes a pale yellow bubble such as "8 - Oxygen(O)" with "p-block" into the fixed #ldetails
	 * header. bodyBackColor and fontSizeElemName are read once, when the class is initialised, so
	 * later changes to them do not reach this string.
	 */
	static String HTMLSTART = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'><style>" +
                FONT_STYLES +
                " table, th, td { border: 0px solid black; text-align:center;} " +
                ".ldetails{ position:absolute; text-align:center;width:100%;}" +
                "</style>" + STICKYCSS + STICKYJS +
    			"<script>" +
    			"function paintLDetails(num,sym,name,block,naoc){" +
    			" var bdr='solid'; " +
    			"if(naoc=== '1'){ bdr = 'solid'}else if(naoc === '2'){bdr='dashed'}else if(naoc === '3'){bdr = 'dotted'}  "+
    			"document.getElementById('ldetails').innerHTML='<div><span style=\"" +
    			"background-color:#FFFECB;" +
    			"box-shadow: 0 0.5rem 1rem rgba(0,0,0,0.15) !important;" +
    			"display: inline-block;" +
    			"padding:14px; border-radius: 10px; border:'+bdr+' 0px green; font-weight:normal;font-size:"+(fontSizeElemName+20)+"px;\">'+ "+
    			"num+ ' - '  + name+'('+sym+')' + '<br><span> '+block+'-block </span> </span></div>';}" +
    			"</script>"+
                "</head><body style='background:" +
                bodyBackColor +
                ";padding:20px;padding-bottom:80px;'><div id='ldetails' class='header ldetails'> </div>" +
                "<table cellpadding='0' cellspacing='0' " +
                "style='table-layout:fixed; width:100%; border-collapse: collapse; border:0px solid red;'>" +
                "<tbody><tr>";
	
	 /**
	  * Adds two blank spacer rows that span all 20 columns, then closes the table and the page.
	  */
	 static String HTMLEND = "<tr><td colspan='20'>&nbsp;<br>&nbsp;<br></td></tr>"+
	 						"<tr><td colspan='20'>&nbsp;<br>&nbsp;<br></td></tr>"
			+ "</tbody></table></body></html>";
	 
	 /**
	  * Lays atomlist out 20 entries per row, so index i lands in row i/20 and column i%20. Index
	  * 23 (row 1, column 3) emits one blank cell 10 columns wide and 3 rows tall. The entries that
	  * cell covers are skipped: 24 to 32 in row 1, 43 to 52 in row 2 and 63 to 72 in row 3. None
	  * of the skipped ranges holds a multiple of 20, so each row break still fires.
	  */
	 public static String getMainTable(){
		 StringBuffer table = new StringBuffer();
		 table.append(HTMLSTART);
		 for (int i = 0; i < MainHelper.atomlist.size(); i++) {
			 if(i != 0 && i%20 == 0){
				 table.append("</tr><tr>");
			 }
			 MainHelper.Atom atom = MainHelper.atomlist.get(i);
			 // Adds the .png suffix to the shared Atom object itself, so the change stays for
			 // later calls. Those calls then see the suffix and skip this step, for example
			 // "image3" becomes "image3.png" once.
			 if(atom.bimage != null && atom.bimage.trim().length() > 0 
					 && atom.bimage.startsWith("image")
					 && !atom.bimage.endsWith(".png")){
				 atom.bimage = atom.bimage + ".png";
			 }
			 // The first entry gets a plain cell with no touch or click handlers.
			 if(i==0){
				 table.append("<td align='center' "
					 		+" style='"+BK_STYLE+"' height='"
							+ MainHelper.atHeight+"' width='"+ MainHelper.atWidth+"'>"
							+atom.num+"<br><b>"+atom.symbol+"</b><br><span>"+atom.name+"</span></td>");
			 }else if(i==23){
				 table.append(emptyWithColspan());
			 // cells covered by the spanning placeholder at index 23
			 }else if((i > 23) && (i < 33)){
				 continue;
			 }else if((i >= 43) && (i < 53)){
				 continue;
			 }else if((i >= 63) && (i < 73)){
				 continue;
			 }else if(atom.num != null && atom.num.length() > 0){
				 table.append(paintATOM(atom));
			 }else{
				 table.append(paintTextOnly(atom));
			 }
		 }
		 // After the legend comes a row of three occurrence badges with codes 214 to 216. Their
		 // solid, dashed green and dotted blue borders match the outlines paintATOM draws for
		 // naturaloccarance values 1, 2 and 3.
		 table.append(legendsTable());
		 table.append("<tr><td colspan='20'>&nbsp;<br>&nbsp;<br></td></tr>");
		 table.append("<tr><td colspan='20'><span style='border:solid 0px green;"
				 +"padding:10px;margin:5px;"
				 +"box-shadow: 0 0.5rem 1rem rgba(0,0,0,0.15) !important;"
				 +"'"
				 +" onclick=\"JSInterface.elementDetails('214');\">Primordial</span>\u2003"
				 + "<span style='border:dashed green 2px;padding:10px;margin:5px;'"
				 +" onclick=\"JSInterface.elementDetails('215');\">From decay</span>\u2003"
				 + "<span style='border:dotted blue 3px;padding:10px;margin:5px;'"
				 +" onclick=\"JSInterface.elementDetails('216');\">Synthetic</span>"
				 +"</td></tr>");
		 table.append(HTMLEND);
		 return table.toString();
	}
	 /**
	  * Draws one element cell. A naturaloccarance of "2" gives a dashed green outline and "3" a
	  * dotted blue one, and the -4px offset keeps the outline inside the cell. Any other value
	  * gives no outline, but the field must not be null because equals is called on it. Touch
	  * start shows the header bubble through paintLDetails, touch end clears it, and a click
	  * passes the element number to JSInterface.
	  */
	 private static String paintATOM(MainHelper.Atom atom){
		 return "<td align='center' style='"
				+ ((atom.naturaloccarance.equals("2") ? "outline: 3px dashed green;" +
											"outline-offset: -4px;":(atom.naturaloccarance.equals("3") ? "outline: 3px dotted blue;" +
																						"outline-offset: -4px;":"")))
				+"background-image:url(\""+atom.bimage+"\");"
				+ BK_STYLE+"' height='"
				+ atHeight+"' width='"+ atWidth+"' " 
				+"ontouchend=\"console.log('');document.getElementById('ldetails').innerHTML='';\" "
				+"ontouchstart=\" paintLDetails('"+atom.num+"','"+atom.symbol+"','"+ atom.name 
				+ "','"+atom.block+"','"+atom.naturaloccarance+"') \" "
				+ "onclick = 'console.log(\" \");"
				+ "JSInterface.elementDetails(\""+atom.num+"\")'>"
				+ "<span style='font-size:"+fontSizeElemNum+"px'>"+atom.num+"</span><br>"
				+ "<span style='font-weight:bold;font-size:"+fontSizeEleSymbol+"px;'>"
				+atom.symbol+"</span><br>"
				+ "<span style='font-size:"+fontSizeElemName+"px'>"+atom.name+"</span></td>";
	}
	 private static String getLDetails(MainHelper.Atom atom){
		 return "<div>"
				 +"<span style='font-size:"+fontSizeElemName+"px'>"+atom.name+"</span>"
				 +"</div>";
	 }
	 
	 private static String paintEmpty(){
		 return "<td>&nbsp;</td>";
	 }
	 
	 /**
	  * Keep colspan and rowspan in step with the index ranges that getMainTable skips. Widening
	  * this cell without widening those ranges shifts every later cell in the rows it covers.
	  */
	 private static String emptyWithColspan(){
		 return "<td colspan='10' rowspan='3' id='ldetails1'></td>";
	 }
	 /**
	  * Same layout as the index 0 cell, but it draws the atom's background image and has no event
	  * handlers.
	  */
	 private static String paintTextOnly(MainHelper.Atom atom){
		 return "<td align='center' style=' background-image:url(\""+atom.bimage
					+" \"); " + BK_STYLE+"' height='"
					+ atHeight+"' width='"
					+ atWidth+"'>"
					+ atom.num+"<br><b>"+atom.symbol
					+"</b><br><span>"+atom.name
					+"</span></td>";
	 }
	
	 /**
	  * Builds one outer row with a blank column on each side and an 18-column cell holding a
	  * nested legend table. It reads legendList entries 0 to 12, so the list needs at least 13
	  * entries or get throws. Each cell's click code is its index plus 201, which is the mapping
	  * getLegendsDetails reverses.
	  */
	 private static String legendsTable(){
		 StringBuffer legRow = new StringBuffer();
		 legRow.append("<tr> <td colspan='20'>&nbsp;<br>&nbsp;<br></td></tr> ");
		 legRow.append(" <tr><td rowspan='3'>&nbsp;</td>")
		 	.append(" <td colspan='18' rowspan='3'>")
		 	.append("<table style='table-layout:fixed; width:100%; "
		 	+"border-collapse: collapse; border-top:1px solid " +
			    		menuColor +";'>")
		 	.append("<tbody><tr><td colspan='6' ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' "
		 			+ "onclick=\"JSInterface.elementDetails('201');\" >"+legendList.get(0).legendName
		 			+"</td>" 
		 	+"<td rowspan='4' style='background-image:url(\"image8.png\");" +BK_STYLE
		 	+"' height='' width=''   " 
		 	+ "ontouchend='console.log(\"\");'  ontouchstart='console.log(\"\")' "
		 	+ "onclick=\"JSInterface.elementDetails('202');\">"+legendList.get(1).legendName
		 	+"</td>" 
		 	+"<td colspan='3' ontouchend='console.log(\" \");' ontouchstart='console.log(\" \")' " +
		 	"onclick=\"JSInterface.elementDetails('203');\" >"+legendList.get(2).legendName
		 	+ "</td><td rowspan='4' style='background-image:url(\"image7.png\"); "
		 	+BK_STYLE+"' height='' width=''  " 
		 	+ "ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' " 
		 	+ "onclick=\"JSInterface.elementDetails('204');\" >"+legendList.get(3).legendName+"</td></tr>"
		 	+"<tr><td rowspan='2' style='background-image:url(\"image2.png\");  " 
		 	+BK_STYLE+"' height='' width=''  " 
		 	+ "ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' " 
		 	+"onclick=\"JSInterface.elementDetails('205');\" > "+legendList.get(4).legendName
		 	+"</td><td rowspan='2' style='background-image:url(\"image3.png\");  "+BK_STYLE+"' height='' width=''  " 
		 + "ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' " 
		 +"onclick=\"JSInterface.elementDetails('206');\" > "+legendList.get(5).legendName
		 +"</td><td rowspan='2' style='background-image:url(\"image5.png\");  " +BK_STYLE+"' height='' width=''  " 
		 + "ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' " 
		 +"onclick=\"JSInterface.elementDetails('207');\" >"+legendList.get(6).legendName
		 +"</td><td rowspan='2' style='background-image:url(\"image6.png\");  " +BK_STYLE+"' height='' width=''  " 
		 + "ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' " 
		 +"onclick=\"JSInterface.elementDetails('208');\" >"+legendList.get(7).legendName
		 +"</td><td rowspan='2' style='background-image:url(\"image4.png\");  " +BK_STYLE+"' height='' width=''  " 
		 + "ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' " 
		 +"onclick=\"JSInterface.elementDetails('209');\" >"+legendList.get(8).legendName
		 +"</td><td rowspan='2' style='background-image:url(\"image9.png\");  " +BK_STYLE+"' height='' width=''  " 
		 + "ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' " 
		 +"onclick=\"JSInterface.elementDetails('210');\" >"+legendList.get(9).legendName
		 +"</td><td rowspan='2' style='background-image:url(\"image11.png\"); "
		 + BK_STYLE+"' height='' width=''  " 
		 + "ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' " 
		 +"onclick=\"JSInterface.elementDetails('211');\" >"+legendList.get(10).legendName
		 +"</td><td rowspan='2' style='background-image:url(\"image1.png\");  "
		 + BK_STYLE+"' height='' width=''  " 
		 + "ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' " 
		 +"onclick=\"JSInterface.elementDetails('212');\" >"+legendList.get(11).legendName
		 +"</td><td rowspan='2' style='background-image:url(\"image10.png\"); " 
		 + BK_STYLE+"' height='' width=''  " 
		 + "ontouchend='console.log(\" \");'  ontouchstart='console.log(\" \")' " 
		 +"onclick=\"JSInterface.elementDetails('213');\" >"+legendList.get(12).legendName
		 +"</td></tr>");
		 // The two empty rows complete the rowspan='3' declared by the side spacer cells and the
		 // legend cell.
		 legRow.append("</tbody></table></td><td rowspan='3'>&nbsp;</td></tr><tr></tr><tr></tr>");
		 
		 return legRow.toString();
	 }
	/**
	 * Renders one element's detail groups as a two-column table. Each group's "head" becomes a
	 * full-width heading row, and its optional "props" entries become rows. An shead of "table" or
	 * "image" puts sval, inserted as raw HTML, across both columns. Any other shead gives a
	 * right-aligned label and a left-aligned value. A missing shead is treated as empty, so only
	 * the value cell is emitted.
	 */
	public static String getDetailsTable(JSONArray jArray){
		
		String aStyle = "<link rel=\"stylesheet\" type=\"text/css\" href=\"elements.css\">";
		 String styles = "<style>"+ FONT_STYLES+"table, th, td { border-bottom: 1px solid " + menuColor + "; text-align:center;} "
		 		+ "td>table{ margin:auto; "
		 		+ "border-collapse: collapse; } td>table>tbody>tr>th{background-color:#6e3a1f; color:white; "
		 		+"border:1px solid white !important; padding:5px;} td>table>tbody>tr>td{border:#6e3a1f solid 1px;}  .wikitable{margin:auto !important;} </style>";
		 String head = "<html><head>" + aStyle +styles + "</head>";
		 String body = head +"<body style='background:"+ bodyBackColor +";padding-bottom:100px;"
				 +"margin:0px;color:" + fontColor + "'>"
		 		+"<table cellpadding=10 style='table-layout:fixed; width:100%; border-collapse: collapse;'>"
		 		+ "<tbody>";
		 // Any parse failure, such as a group without "head", drops all remaining rows. The
		 // closing tags are still appended after the catch, so the page always ends well formed.
		 try {
			for (int i = 0; i < jArray.length(); i++) {
				 String head1 = jArray.getJSONObject(i).getString("head");
				 body += "<tr><td style='text-align:center;font-size:"
						 + fontSizeSubHead
						 +"px;background-color:"+ backColorSHead
						 +"; color:" + fontColorSHead +";' colspan='2' valign=\"center\"><strong>"+ head1 +"</strong></td></tr>";
				 if(jArray.getJSONObject(i).has("props")){
					 JSONArray jAPros = jArray.getJSONObject(i).getJSONArray("props");
					 for (int x = 0; x < jAPros.length(); x++) {
						 String shead = "";
						 if(jAPros.getJSONObject(x).has("shead")){
							 shead = jAPros.getJSONObject(x).getString("shead");
						 }
						 body+="<tr>";
						 if(shead.equals("table") || shead.equals("image")){
							 if(jAPros.getJSONObject(x).has("sval")){
								 body+="<td colspan='2' style='text-align:center;font-size:" +
								 		fontSizePropHead +"px;'>"
									+jAPros.getJSONObject(x).getString("sval")+"</td>";
							 }
						 }else{
							 if(jAPros.getJSONObject(x).has("shead")){
								 body+="<td style='text-align:right;font-size:" +
								 		fontSizePropHead +"px;'><strong>"
											+jAPros.getJSONObject(x).getString("shead")+"</strong></td>";
							 }
							 if(jAPros.getJSONObject(x).has("sval")){
								 body+="<td style='text-align:left; border-left:solid 1px "  +menuColor
										 + ";font-size:" +fontSizePropValue+ "px;'>"
										+jAPros.getJSONObject(x).getString("sval")+"</td>";
							 }
						 }
						 body+="</tr>";
					 }
				 }
			}
		} catch (Exception e) {
		}
		 body +="</tbody></table></body></html>";
		return body;
	}
	
	/**
	 * Walks every entry of the shared jObject in its key iteration order. Each entry gets a header
	 * row with name, subscripted number and trimmed symbol. Only its "General properties" group is
	 * searched, and every non-blank image sval there becomes a row. If that group yields no image,
	 * a placeholder row is added instead.
	 */
	protected static String getFilteredImage() {

		String aStyle = "<link rel=\"stylesheet\" type=\"text/css\" href=\"elements.css\">";
		 String styles = "<style>"+ FONT_STYLES+" table, th, td { border-bottom: 0px solid " + menuColor + "; text-align:center;} "
		 		+ "td>table{ margin:auto; "
		 		+ "border-collapse: collapse; } td>table>tbody>tr>th{background-color:#6e3a1f; color:white; "
		 		+"border:1px solid white !important; padding:5px;} td>table>tbody>tr>td{border:#6e3a1f solid 0px;}   </style>";
		 String head = "<html><head>" + aStyle +styles + "</head>";
		 String body = head +"<body style='background:"+ bodyBackColor +";padding-bottom:100px;"
				 +"margin:0px;color:" + fontColor + "'>"
		 		+"<table cellpadding=10 style='table-layout:fixed; width:100%; border-collapse: collapse;'>"
		 		+ "<tbody>";
		 Iterator<String> keys = jObject.keys();
		 while (keys.hasNext()) {
			String key = keys.next();
			// The try sits inside the loop, so a JSONException ends only the current entry. Rows
			// already appended for that entry stay in the page, and the next key is still
			// processed.
			try {
				JSONObject jo = jObject.getJSONObject(key);
				body += "<tr><td"+ " style='background-color:#6e3a1f; color:white;'" +">"
						 +"<strong>"
						 + jo.getString("elemName")+"</strong>"
						 +", "
						 + "<sub>"+ jo.getString("elemNum") +"</sub>"
						 +jo.getString("elemSymbol").trim()
						 + "</td></tr>";
				JSONArray jArray = jo.getJSONArray("elemDetails");
				for (int i = 0; i < jArray.length(); i++) {
					String head1 = jArray.getJSONObject(i).getString("head");
					if("General properties".equals(head1)){
						JSONArray jAPros = jArray.getJSONObject(i).getJSONArray("props");
						String cont = "";
						for (int x = 0; x < jAPros.length(); x++) {
							String shead = "";
							if(jAPros.getJSONObject(x).has("shead")){
								shead = jAPros.getJSONObject(x).getString("shead");
							}
							if("image".equals(shead)){
								String imageVal = jAPros.getJSONObject(x).getString("sval");
								if(imageVal != null && imageVal.trim().length() > 0){
									body += "<tr><td>" + imageVal + "</td></tr>";
									cont+=imageVal.trim();
								}
							}
						}
						if(cont.trim().length() == 0){
							body +="<tr><td>Image Not Available </td></tr>";
						}
					}
				}
			} catch (JSONException e) {}
		}
		return body+"</tbody></table></body></html>";
	}
	
	/**
	 * Builds a Num, Name and skey comparison table over every entry of prime_jo. For each entry it
	 * searches the group whose head equals primKey for props whose shead starts with skey. Because
	 * the match is a prefix, skey "Density" also matches "Density (near r.t.)".
	 */
	public static String getFilterDetailsByKey(String skey,
			String primKey, JSONObject prime_jo) {
		
		String styles = "<style> "+ FONT_STYLES+"table, th, td { border: 1px solid " + menuColor + "; text-align:center;} "
		 		+"th{ border:1px solid white; background-color: " + menuColor +"; color:" + fontColorSHead +";} </style>";
		 String head = "<html><head>" + styles + "</head>";
		 String body = head +"<body style='background:"+ bodyBackColor +";padding-bottom:100px;"
				 +"margin:0px;color:" + fontColor + "'>"
		 		+"<table cellpadding=10 style='table-layout:fixed; width:100%; border-collapse: collapse;'>"
		 		+ "<tbody>"
		 		+"<tr><th width=\"10%\">Num</th><th width=\"40%\">Name</th><th width=\"50%\" align=\"right\">"+skey+"</th></tr>";
		
		 Iterator<String> keys = prime_jo.keys();
		 while (keys.hasNext()) {
			String key = keys.next();
			try {
				JSONObject jo = prime_jo.getJSONObject(key);
				body += "<tr><td width=\"10%\"><strong>" + jo.getString("elemNum")+ "</strong></td>"
								+"<td width=\"40%\"><strong>"+ jo.getString("elemName") +"</strong></td>"
						 		+ "";
				JSONArray jArray = jo.getJSONArray("elemDetails");
				for (int i = 0; i < jArray.length(); i++) {
					String head1 = jArray.getJSONObject(i).getString("head");
					if(primKey.equals(head1)){
						JSONArray jAPros = jArray.getJSONObject(i).getJSONArray("props");
						boolean hasMore = false;
						for (int x = 0; x < jAPros.length(); x++) {
							String shead = "";
							 if(jAPros.getJSONObject(x).has("shead")){
								 shead = jAPros.getJSONObject(x).getString("shead");
							 }
							 // Each match appends a value cell and closes the row. A blank sval
							 // gets a non-breaking space so the column keeps its width.
							 if(shead != null && shead.startsWith(skey)){
								 String val =jAPros.getJSONObject(x).getString("sval"); 
								 if(val != null && val.trim().length() > 0){
									 body += "<td style=\"text-align: left;\" width=\"50%\">" + val.trim() + "</td></tr>";
								}else{
									 body += "<td>&nbsp;</td></tr>";
								}
								 hasMore = true;
							 }
						}
						// With no matching prop in the primKey group, the third column shows
						// -N.A-.
						if(!hasMore){
							body += "<td style=\"text-align: left;\" width=\"50%\">-N.A-</td></tr>";
						}
					}
				} 
			} catch (JSONException e) {}
		}
		 body +="</tbody></table></body></html>";
		return body;
	}
	
	/**
	 * legNum is a legend code such as "203", which maps to legendList index 2. Text that is not a
	 * number throws NumberFormatException, and a code outside the list's range makes get throw.
	 * The legend's legendDetails text is inserted into the page as raw HTML.
	 */
	public static String getLegendsDetails(String legNum){
		String styles = "<style>"+ FONT_STYLES+"</style>";
		String head = "<html><head>" + styles + "</head>";
		String body = head +"<body style='background:"+ bodyBackColor +";padding:10px;padding-bottom:100px;"
				 +"margin:10px;color:" + fontColor + ";font-size:"+ fontSizeSubHead + ";'>"
		 		+"<div>";
		body = body + legendList.get(Integer.parseInt(legNum)-201).legendDetails;
		body = body + "</div></body></html>";
		return body;
	}
}
