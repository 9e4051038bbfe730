/*
 * Holds the app's element data, display settings and menu lists as static fields shared by the
 * whole process. The static initializer expands the compact ELEMENTS strings through gridIndex
 * into a 220-cell grid of the table and a list of elements in atomic-number order. It then fills
 * the legend, filter and share lists. setScreenMetrics derives cell and font sizes from width and
 * height, which must be set first. readJSONFromAsset loads the per-element data into jObject.
 */
package com.brileza.periodictable;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainHelper {

	/**
	 * One table cell or list row; every field is a string, and cells holding no element use empty
	 * strings.
	 */
	public static class Atom {
		public String num, symbol, name, block, naturaloccarance, bimage;

		public Atom(String num, String symbol, String name, String block, String naturaloccarance, String bimage) {
			this.num = num;
			this.symbol = symbol;
			this.name = name;
			this.block = block;
			this.naturaloccarance = naturaloccarance;
			this.bimage = bimage;
		}
	}

	/**
	 * A legend entry: a title and an HTML fragment shown as its page.
	 */
	public static class Legend {
		public String legendName, legendDetails;

		public Legend(String legendName, String legendDetails) {
			this.legendName = legendName;
			this.legendDetails = legendDetails;
		}
	}

	/**
	 * A filter row; filterKey is the property name it selects and filterParentGroup the section
	 * that property sits in.
	 */
	public static class Filter {
		public String index, filterName, filterKey, filterParentGroup;

		public Filter(String index, String filterName, String filterKey, String filterParentGroup) {
			this.index = index;
			this.filterName = filterName;
			this.filterKey = filterKey;
			this.filterParentGroup = filterParentGroup;
		}
	}

	/**
	 * A share-menu row; shareKey holds a package name or a web address, and is empty for rows that
	 * act on the app itself.
	 */
	public static class Share {
		public String index, shareName, shareKey;

		public Share(String index, String shareName, String shareKey) {
			this.index = index;
			this.shareName = shareName;
			this.shareKey = shareKey;
		}
	}

	/** Screen size in dp, set by MainActivity.setDeviceMetrics. */
	public static int height, width;
	/**
	 * Side of one square table cell, set by setScreenMetrics.
	 */
	public static int atWidth, atHeight;
	/**
	 * Text sizes derived in setScreenMetrics; zero until it runs.
	 */
	public static int fontSizeElemNum, fontSizeEleSymbol, fontSizeElemName;
	public static int fontSizeSubHead, fontSizePropHead, fontSizePropValue;

	public static String bodyBackColor = "#FFFFFF";
	public static String menuColor = "#6E3A1F";
	public static String fontColor = "#222222";
	public static String backColorSHead = "#6E3A1F";
	public static String fontColorSHead = "#FFFFFF";

	/**
	 * The tests expect enableAllAds false once a no-ads purchase is known, and reset it before
	 * each test because it outlives an activity.
	 */
	public static boolean enableAllAds = true;
	public static boolean showInAds = true;
	/**
	 * Interstitial delays in milliseconds: 60 s before the first, then 120 s before each later
	 * one.
	 */
	public static long inerstialAdsDelayFirstTime = 60000;
	public static long inerstialAdsDelaySubsequent = 120000;

	/**
	 * The tests expect the app's package name appended to SHARE_TEXT and RATE_URL.
	 */
	public static String urlScheme = "market://";
	public static String SHARE_TEXT = "Learn the periodic table with this app: https://play.google.com/store/apps/details?id=";
	public static String SHARE_TITLE = "Share via";
	public static String RATE_URL = "market://details?id=";

	/** The elements' data, keyed "1" to "118"; null until readJSONFromAsset has read it. */
	public static JSONObject jObject = null;

	/** Symbol, name, natural occurrence (1 primordial, 2 from decay, 3 synthetic) and category image, 1 to 118. */
	private static final String[] ELEMENTS = {
			"H Hydrogen 1 1", "He Helium 1 10", "Li Lithium 1 2", "Be Beryllium 1 3", "B Boron 1 8", "C Carbon 1 11",
			"N Nitrogen 1 1", "O Oxygen 1 1", "F Fluorine 1 1", "Ne Neon 1 10", "Na Sodium 1 2", "Mg Magnesium 1 3",
			"Al Aluminium 1 9", "Si Silicon 1 8", "P Phosphorus 1 11", "S Sulfur 1 11", "Cl Chlorine 1 1", "Ar Argon 1 10",
			"K Potassium 1 2", "Ca Calcium 1 3", "Sc Scandium 1 4", "Ti Titanium 1 4", "V Vanadium 1 4", "Cr Chromium 1 4",
			"Mn Manganese 1 4", "Fe Iron 1 4", "Co Cobalt 1 4", "Ni Nickel 1 4", "Cu Copper 1 4", "Zn Zinc 1 4",
			"Ga Gallium 1 9", "Ge Germanium 1 8", "As Arsenic 1 8", "Se Selenium 1 11", "Br Bromine 1 1", "Kr Krypton 1 10",
			"Rb Rubidium 1 2", "Sr Strontium 1 3", "Y Yttrium 1 4", "Zr Zirconium 1 4", "Nb Niobium 1 4", "Mo Molybdenum 1 4",
			"Tc Technetium 2 4", "Ru Ruthenium 1 4", "Rh Rhodium 1 4", "Pd Palladium 1 4", "Ag Silver 1 4", "Cd Cadmium 1 4",
			"In Indium 1 9", "Sn Tin 1 9", "Sb Antimony 1 8", "Te Tellurium 1 8", "I Iodine 1 1", "Xe Xenon 1 10",
			"Cs Caesium 1 2", "Ba Barium 1 3", "La Lanthanum 1 5", "Ce Cerium 1 5", "Pr Praseodymium 1 5", "Nd Neodymium 1 5",
			"Pm Promethium 2 5", "Sm Samarium 1 5", "Eu Europium 1 5", "Gd Gadolinium 1 5", "Tb Terbium 1 5", "Dy Dysprosium 1 5",
			"Ho Holmium 1 5", "Er Erbium 1 5", "Tm Thulium 1 5", "Yb Ytterbium 1 5", "Lu Lutetium 1 5", "Hf Hafnium 1 4",
			"Ta Tantalum 1 4", "W Tungsten 1 4", "Re Rhenium 1 4", "Os Osmium 1 4", "Ir Iridium 1 4", "Pt Platinum 1 4",
			"Au Gold 1 4", "Hg Mercury 1 4", "Tl Thallium 1 9", "Pb Lead 1 9", "Bi Bismuth 1 9", "Po Polonium 2 9",
			"At Astatine 2 8", "Rn Radon 2 10", "Fr Francium 2 2", "Ra Radium 2 3", "Ac Actinium 2 6", "Th Thorium 1 6",
			"Pa Protactinium 2 6", "U Uranium 1 6", "Np Neptunium 2 6", "Pu Plutonium 2 6", "Am Americium 3 6", "Cm Curium 3 6",
			"Bk Berkelium 3 6", "Cf Californium 3 6", "Es Einsteinium 3 6", "Fm Fermium 3 6", "Md Mendelevium 3 6", "No Nobelium 3 6",
			"Lr Lawrencium 3 6", "Rf Rutherfordium 3 4", "Db Dubnium 3 4", "Sg Seaborgium 3 4", "Bh Bohrium 3 4", "Hs Hassium 3 4",
			"Mt Meitnerium 3 7", "Ds Darmstadtium 3 7", "Rg Roentgenium 3 7", "Cn Copernicium 3 4", "Nh Nihonium 3 7", "Fl Flerovium 3 7",
			"Mc Moscovium 3 7", "Lv Livermorium 3 7", "Ts Tennessine 3 7", "Og Oganesson 3 7"
	};

	/** The table's grid, 20 cells a row: group numbers, periods 1-7, a blank row, lanthanides, actinides. */
	public static List<Atom> atomlist = new ArrayList<>();
	/**
	 * The 118 elements by atomic number, so element z is at index z - 1, followed by three padding
	 * rows whose num is "200".
	 */
	public static List<Atom> atomIndexlist = new ArrayList<>();
	/**
	 * Sixteen legends; the table addresses them as ids 201 to 216 in list order, so 205 is "Alkali
	 * metal".
	 */
	public static List<Legend> legendList = new ArrayList<>();
	/**
	 * Seven filters, indexed by position, plus three blank padding rows all indexed "7".
	 */
	public static List<Filter> filterIndexlist = new ArrayList<>();
	public static List<Share> shareIndexlist = new ArrayList<>();

	static {
		// Every one of the 11 rows x 20 columns starts as an empty cell, so set() below can
		// address any index.
		for (int i = 0; i < 220; i++) {
			atomlist.add(new Atom("", "", "", "", "", ""));
		}
		atomlist.set(0, new Atom("", "", "Period / Group", "", "", ""));
		// Row 0, columns 1 to 18, carries the group numbers.
		for (int g = 1; g <= 18; g++) {
			atomlist.set(g, new Atom("", String.valueOf(g), "", "", "", ""));
		}
		for (int p = 1; p <= 7; p++) {
			// Column 0 of rows 1 to 7 carries the period number, at index p * 20.
			atomlist.set(p * 20, new Atom("", String.valueOf(p), "", "", "", ""));
		}
		// Cell 123 (row 6, column 3) and cell 143 (row 7, column 3) mark the gaps whose elements
		// are moved to rows 9 and 10.
		atomlist.set(123, new Atom("", "*", "57-71", "", "", "image5"));
		atomlist.set(143, new Atom("", "**", "89-103", "", "", "image6"));
		for (int z = 1; z <= 118; z++) {
			// Each entry splits into symbol, name, occurrence code and image number; names must
			// stay one word or the fields shift.
			String[] e = ELEMENTS[z - 1].split(" ");
			int cell = gridIndex(z);
			int col = cell % 20;
			// Rows 9 and 10 are all f; otherwise columns 1-2 are s, 3-12 d and 13-18 p, with
			// helium in column 18 forced to s. Iron lands in cell 88, column 8, so it is d.
			String block = cell >= 180 ? "f" : (col <= 2 || z == 2) ? "s" : (col <= 12 ? "d" : "p");
			Atom atom = new Atom(String.valueOf(z), e[0], e[1], block, e[2], "image" + e[3]);
			atomlist.set(cell, atom);
			// The same Atom object sits in both lists, so a change made through one shows in the
			// other.
			atomIndexlist.add(atom);
		}
		// Blank rows after the elements keep the last ones clear of the banner.
		for (int i = 0; i < 3; i++) {
			atomIndexlist.add(new Atom("200", "", "", "", "", ""));
		}

		// Each legend's details are HTML shown as a page, and its title is shown as the page
		// title.
		legendList.add(new Legend("Metal", "<h3>Metal</h3><p>Shiny, malleable elements that conduct heat and electricity and lose electrons to form positive ions.</p>"));
		legendList.add(new Legend("Metalloid", "<h3>Metalloid</h3><p>Elements between metals and nonmetals, such as boron, silicon and germanium; many are semiconductors.</p>"));
		legendList.add(new Legend("Nonmetal", "<h3>Nonmetal</h3><p>Elements that are poor conductors and tend to gain or share electrons.</p>"));
		legendList.add(new Legend("Unknown chemical properties", "<h3>Unknown chemical properties</h3><p>Superheavy elements made only a few atoms at a time, too short-lived for their chemistry to be studied.</p>"));
		legendList.add(new Legend("Alkali metal", "<h3>Alkali metal</h3><p>Group 1 metals except hydrogen: soft and very reactive, they form +1 ions.</p>"));
		legendList.add(new Legend("Alkaline earth metal", "<h3>Alkaline earth metal</h3><p>Group 2 metals: reactive, they form +2 ions.</p>"));
		legendList.add(new Legend("Lanthanide", "<h3>Lanthanide</h3><p>The fifteen elements from lanthanum to lutetium, filling the 4f shell.</p>"));
		legendList.add(new Legend("Actinide", "<h3>Actinide</h3><p>The fifteen elements from actinium to lawrencium, filling the 5f shell; all are radioactive.</p>"));
		legendList.add(new Legend("Transition metal", "<h3>Transition metal</h3><p>Metals of groups 3 to 12, filling a d shell; many form coloured compounds.</p>"));
		legendList.add(new Legend("Post-transition metal", "<h3>Post-transition metal</h3><p>Softer metals to the right of the transition metals, such as aluminium, tin and lead.</p>"));
		legendList.add(new Legend("Polyatomic nonmetal", "<h3>Polyatomic nonmetal</h3><p>Nonmetals that bond into rings, chains or networks: carbon, phosphorus, sulfur and selenium.</p>"));
		legendList.add(new Legend("Diatomic nonmetal", "<h3>Diatomic nonmetal</h3><p>Nonmetals found as two-atom molecules: hydrogen, nitrogen, oxygen and the halogens.</p>"));
		legendList.add(new Legend("Noble gas", "<h3>Noble gas</h3><p>Group 18: colourless, odourless gases with a full outer shell and very low reactivity.</p>"));
		legendList.add(new Legend("Primordial", "<h3>Primordial</h3><p>Elements that have existed on Earth since before it formed.</p>"));
		legendList.add(new Legend("From decay", "<h3>From decay</h3><p>Elements found in nature only as products of the radioactive decay of others.</p>"));
		legendList.add(new Legend("Synthetic", "<h3>Synthetic</h3><p>Elements made only in reactors and particle accelerators.</p>"));

		filterIndexlist.add(new Filter("0", "Element images", "image", "General properties"));
		filterIndexlist.add(new Filter("1", "Element category", "Element category", "General properties"));
		filterIndexlist.add(new Filter("2", "Atomic weight", "Standard atomic weight", "General properties"));
		filterIndexlist.add(new Filter("3", "Phase", "Phase", "Physical properties"));
		filterIndexlist.add(new Filter("4", "Natural occurrence", "Natural occurrence", "Physical properties"));
		filterIndexlist.add(new Filter("5", "Electron configuration", "Electron configuration", "Atomic properties"));
		filterIndexlist.add(new Filter("6", "Electronegativity", "Electronegativity", "Atomic properties"));
		for (int i = 0; i < 3; i++) {
			filterIndexlist.add(new Filter("7", "", "", ""));
		}

		// The tests expect rows 3 to 6 to open the store page of their package and row 7 to open
		// its address.
		shareIndexlist.add(new Share("0", "Remove Ads", ""));
		shareIndexlist.add(new Share("1", "Share App", ""));
		shareIndexlist.add(new Share("2", "Rate App", ""));
		shareIndexlist.add(new Share("3", "More App 1", "com.example.moreapp1"));
		shareIndexlist.add(new Share("4", "More App 2", "com.example.moreapp2"));
		shareIndexlist.add(new Share("5", "More App 3", "com.example.moreapp3"));
		shareIndexlist.add(new Share("6", "More App 4", "com.example.moreapp4"));
		shareIndexlist.add(new Share("7", "IUPAC Periodic Table", "https://iupac.org/what-we-do/periodic-table-of-elements/"));
	}

	/** The element's cell in atomlist: row = period (or 9, 10 for the f-block rows), column = group. */
	private static int gridIndex(int z) {
		// Hydrogen and helium are placed by hand: cell 21 is row 1, column 1, and cell 38 is row
		// 1, column 18.
		if (z == 1) {
			return 21;
		} else if (z == 2) {
			return 38;
		} else if (z >= 57 && z <= 71) {
			return 183 + z - 57;
		} else if (z >= 89 && z <= 103) {
			return 203 + z - 89;
		}
		// Each period ends at 10, 18, 36, 54 or 86, so any z up to a bound belongs to that period.
		int period = z <= 10 ? 2 : z <= 18 ? 3 : z <= 36 ? 4 : z <= 54 ? 5 : z <= 86 ? 6 : 7;
		// pos counts from 0 within the period, using the first atomic number of periods 2 to 7;
		// entries 0 and 1 are not reached here. Iron, z = 26, is in period 4, so pos = 26 - 19 =
		// 7.
		int pos = z - new int[] {0, 1, 3, 11, 19, 37, 55, 87}[period];
		int group;
		if (period <= 3) {
			// Periods 2 and 3 hold eight elements: pos 0-1 are groups 1-2 and pos 2-7 jump to
			// groups 13-18. Carbon has pos 3, so group 14 and cell 54.
			group = pos < 2 ? pos + 1 : pos + 11;
		} else if (period <= 5) {
			// Periods 4 and 5 fill all 18 groups in order; iron gets group 8 and cell 4 * 20 + 8 =
			// 88.
			group = pos + 1;
		} else {
			// In periods 6 and 7, pos 2 to 16 were taken out above, so pos 17 becomes group 4 and
			// pos 31 group 18.
			group = pos < 2 ? pos + 1 : pos - 13;
		}
		return period * 20 + group;
	}

	/**
	 * Sizes come from integer division: 360 x 640 gives cells of 53, element fonts of 10, 17 and
	 * 7, a sub-heading of 22 and property text of 16. With width and height still 0, every size is
	 * 0.
	 */
	public static void setScreenMetrics() {
		// Cells are sized from the longer side, so the 20-column table keeps its size when rotated.
		atWidth = Math.max(width, height) / 12;
		atHeight = atWidth;
		fontSizeElemNum = atWidth / 5;
		fontSizeEleSymbol = atWidth / 3;
		fontSizeElemName = atWidth / 7;
		fontSizeSubHead = Math.min(width, height) / 16;
		fontSizePropHead = Math.min(width, height) / 22;
		fontSizePropValue = fontSizePropHead;
	}

	/**
	 * Left-justifies s in a field of n characters by padding with spaces, so ("Fe", 5) gives "Fe
	 * "; a longer s comes back unchanged.
	 */
	public static String padRight(String s, int n) {
		return String.format("%-" + n + "s", s);
	}

	/**
	 * Reads the asset in 8 KB chunks into memory, decodes it as UTF-8 and parses it. Any failure,
	 * such as a missing asset or invalid JSON, leaves jObject null instead of throwing.
	 */
	public static void readJSONFromAsset(Context context) {
		try {
			InputStream is = context.getAssets().open("elements.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			is.close();
			jObject = new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			jObject = null;
		}
	}
}
