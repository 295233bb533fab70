/*
 * Holds a table from font archive file names to download addresses, written as one JSON object in
 * a string. The text is joined from literals with fixed host prefixes, then each prefix is
 * replaced with the storage base that URLText supplies. Nothing in this class parses the JSON or
 * downloads anything, so the string's shape is a contract with whatever code reads fontsJson. Each
 * construction of a PdfFonts runs the concatenation and replacement again, which gives every
 * instance its own string.
 */
package com.weltetia.app.reader.pdf;

import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * Has no constructor and no methods, so the default constructor is the only setup and it does
 * nothing beyond running the field initializer. Because fontsJson is an instance field and is
 * neither static nor final, callers must create an instance to read it, and any holder of that
 * instance can reassign it.
 */
public class PdfFonts {
	/**
	 * Each key is an archive name ending in .zip, and each value is a URL whose path and signed
	 * query string are kept exactly as written. The last pair has no trailing comma, so when
	 * adding an entry after it, put a comma on the line before and leave none after the new last
	 * pair, or the result is not valid JSON. String.replace swaps every literal match, with no
	 * regex, so the shared host prefix changes in all values at once. A base value B turns each
	 * value into B followed by /epub/_font…zip?…, so a B ending in a slash gives a doubled slash.
	 * If URLText.STORAGE_URL is null, replace throws NullPointerException, and construction fails.
	 */
	public  String fontsJson = ("{" +
			"    \"EU-B1.zip\": \"http://storage.example/epub/_font0C6F07BD5E16A34F70018AB1551C8322.zip?Expires=3057452173&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B1X.zip\": \"http://storage.example/epub/_font8C597EE6F445223CB57A081534FD3CA8.zip?Expires=3057452173&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B2.zip\": \"http://storage.example/epub/_font2388D91C0B93581692F9DF233D486DB0.zip?Expires=3057452173&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B2X.zip\": \"http://storage.example/epub/_font203EA8C3DDC8D00712952194F02EDB7C.zip?Expires=3057452174&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B3.zip\": \"http://storage.example/epub/_font7218B8D0320997EDFD7B03DF9F3396C6.zip?Expires=3057452174&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B3X.zip\": \"http://storage.example/epub/_font3802DA30312F58549CE55E82AC82BF96.zip?Expires=3057452174&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B4.zip\": \"http://storage.example/epub/_font05382B0C66CC63174CB6D31BDFCE772C.zip?Expires=3057452175&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B4X.zip\": \"http://storage.example/epub/_font423F49C221C437DEF5A9CAC19E1A13F7.zip?Expires=3057452175&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B5.zip\": \"http://storage.example/epub/_font47654AEA5D9A756958897F992F21A28D.zip?Expires=3057452175&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B5X.zip\": \"http://storage.example/epub/_fontD7474CAD39C9539A67F9869FC89EA8EB.zip?Expires=3057452175&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B6.zip\": \"http://storage.example/epub/_font06B1DCD28F29145484497B77B6322200.zip?Expires=3057452175&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B6X.zip\": \"http://storage.example/epub/_fontD7C54142A00E9EEFAAE32B1728E35B31.zip?Expires=3057452176&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B7.zip\": \"http://storage.example/epub/_font54BD5FBA310ABD061A6BD638D0450EF4.zip?Expires=3057452176&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B7X.zip\": \"http://storage.example/epub/_font7B57C8E6EACAE809C77D72B4F91C4568.zip?Expires=3057452176&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B8.zip\": \"http://storage.example/epub/_fontAF987D306AB667F4EC6215BBA53C5E5F.zip?Expires=3057452176&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-B8X.zip\": \"http://storage.example/epub/_font2C57DE262311FF4483779CB768F3C776.zip?Expires=3057452176&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-BD.zip\": \"http://storage.example/epub/_fontC0485D09CD4ED9F8D2E7E169B1D968B8.zip?Expires=3057452177&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-BKB.zip\": \"http://storage.example/epub/_font172D57C13CE44B6970B0DF6EA80B79D9.zip?Expires=3057452177&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-BKBX.zip\": \"http://storage.example/epub/_font1AFF89D1220ED5F89A7F4D638DBBB59A.zip?Expires=3057452177&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-BKH.zip\": \"http://storage.example/epub/_fontF72E9013217EF4236A6FA6027BB9235E.zip?Expires=3057452177&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-BKHX.zip\": \"http://storage.example/epub/_font95ECF8CA415FF1E5A4DA5A6A5082D6E8.zip?Expires=3057452177&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-BX.zip\": \"http://storage.example/epub/_font56CBA556C53A2C204074A89A586AD5A8.zip?Expires=3057452178&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-BZ.zip\": \"http://storage.example/epub/_fontC90028E6A5EF97D1267DCFC1D5763975.zip?Expires=3057452179&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-DY.zip\": \"http://storage.example/epub/_font848EABB09E7B2C36217DBF35EBD14CE4.zip?Expires=3057452179&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F1.zip\": \"http://storage.example/epub/_font164E31C3829F49542B0BBBC8CA927757.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F1X.zip\": \"http://storage.example/epub/_font6281AA7274308660350992C5DCF58ED0.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F2.zip\": \"http://storage.example/epub/_font7F929FCA8A72E536B8E7980FC0109DA4.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F2X.zip\": \"http://storage.example/epub/_font0662F2EA4641DB78DAA408E52B372681.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F3.zip\": \"http://storage.example/epub/_font1EF3985B776E38C7CC897FE5032C40BA.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F4.zip\": \"http://storage.example/epub/_fontAE39ACD616A932551C7D8B76561E0E31.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F4X.zip\": \"http://storage.example/epub/_font52CD57EA0D0928E336EE4A495E61EBF5.zip?Expires=3057452181&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F5.zip\": \"http://storage.example/epub/_font22983F66576358811B02F97C57D4B432.zip?Expires=3057452181&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F5X.zip\": \"http://storage.example/epub/_font50D532882F2D0036EF595EAA3411A8E4.zip?Expires=3057452181&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F6.zip\": \"http://storage.example/epub/_font5473DBFE1B7F4A3E405C549EB1061584.zip?Expires=3057452181&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F6X.zip\": \"http://storage.example/epub/_font7E60A6A6ECE7CA5F89516A72CB99CEF8.zip?Expires=3057452181&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F7.zip\": \"http://storage.example/epub/_fontC41C2579FFCE197D9DECA2E1EDD61EC0.zip?Expires=3057452182&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F7X.zip\": \"http://storage.example/epub/_font20411BDE208EAA03A34BC49650D7583C.zip?Expires=3057452182&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F8.zip\": \"http://storage.example/epub/_font15FC92C3E3509B4279E3E3595EA2EF38.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F9.zip\": \"http://storage.example/epub/_fontC4AEE3A41429957680AEE422185E76AA.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-F9X.zip\": \"http://storage.example/epub/_font4D942B00AC2824CA727E07E70A821994.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-FX.zip\": \"http://storage.example/epub/_font30535570EACFA8B423E791D4F297FCAF.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-FZ.zip\": \"http://storage.example/epub/_fontF837B390071946CCA9AF6B7C4A9AB25B.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H1.zip\": \"http://storage.example/epub/_fontA23CB137C3055BFCA2DB975F2F954505.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H1X.zip\": \"http://storage.example/epub/_font891BA03AC1266DB77376B1437A36F8A0.zip?Expires=3057452184&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H2.zip\": \"http://storage.example/epub/_font46C3873337A6630D9566E37F34D30550.zip?Expires=3057452184&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H2X.zip\": \"http://storage.example/epub/_font74A35A68562AF568788E1ACF77ACA657.zip?Expires=3057452184&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H3.zip\": \"http://storage.example/epub/_font680B1124BE9852A411E3EC66C0A44D23.zip?Expires=3057452184&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H3X.zip\": \"http://storage.example/epub/_font13EC621BA95F1EAFA49508F1AEA672D9.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H4.zip\": \"http://storage.example/epub/_font36C71F7FC9C7039B878FAC2293AE1110.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H4X.zip\": \"http://storage.example/epub/_fontADBB7D9E6E28AB3A40BB6EA86D55094A.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H5.zip\": \"http://storage.example/epub/_fontF2D785F0042B243AFE6F3E4CEF1C13BE.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H5X.zip\": \"http://storage.example/epub/_font7071E5745ED13BEDFF7758D78D5EF038.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H6.zip\": \"http://storage.example/epub/_fontED2AC7C97D9126F3E1533C90273C746D.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H6X.zip\": \"http://storage.example/epub/_font671F8393B245262C72BA2EABA9005FF7.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H7.zip\": \"http://storage.example/epub/_fontE60CD53F8194CDD76B8F11D951CE12DD.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-H7X.zip\": \"http://storage.example/epub/_fontAF7CD2A59E4442B8737DC1A405B27063.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-HD.zip\": \"http://storage.example/epub/_font16B9864E68A58D7249D2C429EC9EF6C2.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-HT.zip\": \"http://storage.example/epub/_font0E8ECECA667C253B399D682D1E98B2FC.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-HT1.zip\": \"http://storage.example/epub/_font9F2F6780B5151C68A5F5932293DB9F2E.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-HT2.zip\": \"http://storage.example/epub/_font7EB207F433171A4BD4A36833E8962A5E.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-HX.zip\": \"http://storage.example/epub/_font3C429CEFE26D3ACB0EC69953FD3520F1.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-HZ.zip\": \"http://storage.example/epub/_font543E693A65D1FB623AE1FB5185286611.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-KY.zip\": \"http://storage.example/epub/_font00551F25880DCEFC3EE0446A5DEF2E82.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-NBS.zip\": \"http://storage.example/epub/_font387C7EF8488E5ECB72E92D09A1A1ED79.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-SXT.zip\": \"http://storage.example/epub/_fontC8160CA0EDE82155CA9AE8F5FF7DFD7A.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-TT.zip\": \"http://storage.example/epub/_fontA6B077326890640BB2F4C8678FBD50AF.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-X1.zip\": \"http://storage.example/epub/_font4A7A9FB7F448D5E4AE3B1AD2E922E1DF.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-X1X.zip\": \"http://storage.example/epub/_fontEB3212A050A83A0332847B8495BC6CA0.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-XF1.zip\": \"http://storage.example/epub/_fontA9D4BA3604604CF963B5873D03679C36.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-XFX.zip\": \"http://storage.example/epub/_font3E31922C469607EB8FD4E9989DB708E9.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-XFZ.zip\": \"http://storage.example/epub/_font5F088322CAC613C9A38FD269237569C2.zip?Expires=3057452188&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-XT.zip\": \"http://storage.example/epub/_font593A82C5B26660C2D3FB2818D126454F.zip?Expires=3057452188&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-XY.zip\": \"http://storage.example/epub/_fontAD214BCD3F566EB395DF0B90C8C0DA8D.zip?Expires=3057452188&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-YB.zip\": \"http://storage.example/epub/_font28F7935AC7FB15B62A841EB32DFDF552.zip?Expires=3057452188&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-YT1.zip\": \"http://storage.example/epub/_font991AC17C537E3BDBECFE86A0C7716DC6.zip?Expires=3057452189&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"," +
			"    \"EU-YT2.zip\": \"http://storage.example/epub/_font1C9247A17482E61EB131FDF49D6BF2E1.zip?Expires=3057452189&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER\"" +
			"}").replace("http://storage.example", URLText.STORAGE_URL);
}
