/*
 * Rewrites question text into a spelling that sounds right when read aloud. General rules run on
 * every string, and then the part of the id before any "#" picks a set of topic rules. The rules
 * are plain substring replacements applied in a fixed order, so later rules see the output of
 * earlier ones. Topic rules run after lowercasing and must therefore match lowercase text.
 */
package com.lanraren.prepcellbio101;

public class PronunciationFormatter {

    public String fixPronunciation(String pronunciation, String id) {
        // "AFTER" is lowered first so its "ER" is not spoken as "ee are". "ABO" is marked with "!"
        // so it can be restored to capitals after the lowercasing below.
        pronunciation = pronunciation.replace("AFTER","after").replace("ER","ee are").replace("ABO","!ABO");
        pronunciation = pronunciation.toLowerCase().replace("!abo", "ABO");
        // The quoted "a" must become "A" before the next line strips every remaining quote mark.
        // All commas are dropped here, so only commas added by later rules reach the output.
        pronunciation = pronunciation.replace("\"a\"","A").replace("?",".").replace(",","");
        pronunciation = pronunciation.replace("\"","");
        pronunciation = pronunciation.replace("a(an)","a");
        pronunciation = pronunciation.replace("organelle",  "orga nell");
        // Because this is a substring match, "phospholipid" and "glycolipid" also become
        // "...lippid", which is why the bacteria and membranes rules match those spellings.
        pronunciation = pronunciation.replace("lipid",  "lippid");
        pronunciation = pronunciation.replace("mitochondria",  "mighto-kondreea");
        // The spaces on both sides mean "nm" is only replaced as a separate word between other
        // words, not at the very start or end of the text.
        pronunciation = pronunciation.replace(" nm ",  " nano-meters ");
        pronunciation = pronunciation.replace("kinesin",  "kighneesin");
        pronunciation = pronunciation.replace("dynein",  "di-neen");
        pronunciation = pronunciation.replace("mitotic",  "migh totic");
        pronunciation = pronunciation.replace("co2",  "see oh two");
        pronunciation = pronunciation.replace("secretory",  "seekruh-tory");
        pronunciation = pronunciation.replace("conduct",  "kunduct");
        pronunciation = pronunciation.replace("phagocytosis",  "faggo-sigh-tosis");
        pronunciation = pronunciation.replace("kinases",  "kighnases");
        // A whole answer of just "a" is voiced as the letter, with a period.
        if (pronunciation.equals("a")) pronunciation = "A.";

        // An id with no "#" is used whole, for example "golgi" or "golgi#3" both select the golgi
        // rules.
        switch (id.split("#")[0]) {
            case "proandeukaryotes":
                pronunciation = pronunciation.replace("1800s",  "eighteen hundreds");
                pronunciation = pronunciation.replace("(the plasma membrane)",  "");
                pronunciation = pronunciation.replace("peptidoglycan",  "peptido glighcan");
                // This also rewrites "live" inside longer words such as "alive" or "deliver".
                pronunciation = pronunciation.replace("live",  "lighv");
                break;
            case "nucleus":
                pronunciation = pronunciation.replace("(s)", "s");
                break;
            case "endoplasmicreticulum":
                pronunciation = pronunciation.replace(" rete ", " reetee ");
                break;
            case "golgi":
                pronunciation = pronunciation.replace("(rough)", "rough");
                pronunciation = pronunciation.replace(" cis ", " sis- ");
                pronunciation = pronunciation.replace("->", " to ");
                pronunciation = pronunciation.replace("is(are)", "are");
                pronunciation = pronunciation.replace("(s)", "s");
                break;
            case "otherorganelles":
                // The whole parenthetical must match exactly after lowercasing and comma removal,
                // or nothing changes.
                pronunciation = pronunciation.replace("protists (single celled eukaryotic animals)", "protists");
                // This takes fifteen underscores, while cellcycle takes seven and meiosis takes
                // six.
                pronunciation = pronunciation.replace("_______________", " blank ");
                pronunciation = pronunciation.replace("(eat)", "or eat");
                break;
            case "mitochondria":
                pronunciation = pronunciation.replace("(s)", "s");
                pronunciation = pronunciation.replace("is(are)", "are");
                pronunciation = pronunciation.replace("arrow(s)", "arrows");
                break;
            case "chloroplasts":
                pronunciation = pronunciation.replace("proplastid", "prowe-plastid");
                pronunciation = pronunciation.replace("(s)", "s");
                break;
            case "cytoskeleton":
                pronunciation = pronunciation.replace("(micro)", "");
                break;
            case "ecm":
                pronunciation = pronunciation.replace("glycoprotein", "glighko-protein");
                pronunciation = pronunciation.replace("proteoglycan", "proteo-glighkan");
                pronunciation = pronunciation.replace("(s)", "s");
                break;
            case "junctions":
                break;
            case "cellmotion":
                // The article "a" is respelled only in these two spots so that the a-band style
                // letter is voiced.
                pronunciation = pronunciation.replace("the a ", "the Ay ");
                pronunciation = pronunciation.replace("a micro", "Ay micro");
                pronunciation = pronunciation.replace("contract", "cuhn Tract");
                break;
            case "mitosis1":
            case "mitosis2":
                pronunciation = pronunciation.replace("kinetochore", "kinetocore");
                pronunciation = pronunciation.replace("telophase", "teelofaze");
                pronunciation = pronunciation.replace("chromatid", "kromah-tid");
                pronunciation = pronunciation.replace("duplicate", "duplihkeight");
                pronunciation = pronunciation.replace("decondense", "dee-condense");
                pronunciation = pronunciation.replace("depolymeriz", "dee-polihmeriz");
                break;
            case "cellcycle":
                pronunciation = pronunciation.replace("_______", " blank ");
                // The pattern is lowercase because the text was lowered earlier.
                pronunciation = pronunciation.replace("mpf's", "M P Effs");
                break;
            case "meiosis":
                pronunciation = pronunciation.replace("______", " blank ");
                // " ii" becomes " two" first, so "meiosis ii" is no longer caught by the "meiosis
                // i" rule below.
                pronunciation = pronunciation.replace(" ii", " two");
                // "meiosis is" is shielded with "!" so the next rule does not make "meiosis ones",
                // then it is restored. For example, "meiosis is" becomes "meiosis !is", is
                // skipped, and returns to "meiosis is".
                pronunciation = pronunciation.replace("meiosis is", "meiosis !is");
                pronunciation = pronunciation.replace("meiosis i", "meiosis one");
                pronunciation = pronunciation.replace("meiosis !is", "meiosis is");
                pronunciation = pronunciation.replace("prophase i", "pro-faze one");
                pronunciation = pronunciation.replace("metaphase i", "mehta-faze one");
                pronunciation = pronunciation.replace("anaphase i", "anna faze one");
                pronunciation = pronunciation.replace("telophase i", "teelo faze one");
                pronunciation = pronunciation.replace("chromatid", "kroma-tid");
                pronunciation = pronunciation.replace("diploid", "dip-loid");
                pronunciation = pronunciation.replace("chiasmata", "kigh-asmahta");
                pronunciation = pronunciation.replace("synaptonemal", "sinaptoneemal");
                break;
            case "bacteria":
                pronunciation = pronunciation.replace("bacillus",  "buhcillus");
                // This comma is added after commas were stripped, so it survives to give a spoken
                // pause, as do the commas added a few lines below.
                pronunciation = pronunciation.replace("(lps)",  ",or LPS");
                pronunciation = pronunciation.replace("lipopolysaccharides",  "lippo polysaccharides");
                pronunciation = pronunciation.replace("peptidoglycan",  "peptido glighcan");
                pronunciation = pronunciation.replace("cocci",  "coxeye");
                pronunciation = pronunciation.replace("fimbriae or",  "fimbriae, or");
                pronunciation = pronunciation.replace("peptides or",  "peptides, or");
                pronunciation = pronunciation.replace("false both",  "false. both");
                // "taxis" must change first, because the next rule looks for the already doubled
                // "chemotaxxis".
                pronunciation = pronunciation.replace("taxis",  "taxxis");
                pronunciation = pronunciation.replace("chemotaxxis",  "keemotaxxis");
                // The pattern uses "lippid" because the general rule has already respelled
                // "lipid".
                pronunciation = pronunciation.replace("phospholippid",  "fosfo lippid");
                pronunciation = pronunciation.replace("nucleic",  "newklayik");
            // The bacteria case has no break, so bacteria text also gets all the membranes rules
            // before leaving at the break below.
            case "membranes":
                pronunciation = pronunciation.replace(" oligo ", " ohlligo ");
                pronunciation = pronunciation.replace("glycolippid", "glighko lippid");
                pronunciation = pronunciation.replace("glycoprotein", "glighko protein");
                pronunciation = pronunciation.replace("micelle", "my cell");
                pronunciation = pronunciation.replace("glycosylation", "glighkawsillation");
                break;
            case "ptransport":
                // The general rules have already respelled "CO2" by now.
                pronunciation = pronunciation.replace("see oh two", "");
                break;
            // This case has no break and simply runs on into the default.
            case "atransport":
                pronunciation = pronunciation.replace("exocytosis", "exoh sigh toesis");
                pronunciation = pronunciation.replace("pinocytosis", "pinno sigh toesis");
                pronunciation = pronunciation.replace("(na+)", "");
                pronunciation = pronunciation.replace("ca++", "");
                pronunciation = pronunciation.replace("k+", "");
                pronunciation = pronunciation.replace("cl-", "");
            default:
                break;
        }
        return pronunciation;
    }
}
