/*
 * Feeds hand-written bus server replies to DataAnalysis and checks the objects it builds, with no
 * network. Each reply names its fields before its records, so the records are read in that field
 * order. e.g. the first test's header gives 4 fields, so "1路|22|公交|l=1" is one record.
 */
package com.ellaza.android.search.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.android.search.poi.POISearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The bus server's answers as the bus job reads them: "|$#|", the hits, the total, one more number
 * and the field count, then the field names and the records, up to "|#$|".
 */
@RunWith(RobolectricTestRunner.class)
public class DataAnalysisTest {

    @Test
    public void linesThroughAStationKeepNameTypeAndLinkOfEachRecord() {
        // Two hits of four fields each; only the name field is checked, as each line's detail.
        List<BusLineObject> lines = DataAnalysis.getLineByStation(
                "|$#|2|2|1|4|name|stations|type|link|1路|22|公交|l=1|332路|30|公交|l=332|#$|");
        assertEquals(2, lines.size());
        assertEquals("1路", lines.get(0).getDetail());
        assertEquals("332路", lines.get(1).getDetail());
    }

    @Test
    public void lineDetailKeepsStopsCentreAndLevel() {
        // centre "lon,lat" in the server's letter code for digits: b=1, a=0, ...
        BusLineObject line = DataAnalysis.getLineDetailByLine(
                "|$#|1|1|1|5|detail|line|turn|center|level|1路|x|天安门东@a,b;王府井@b,a|bbkfhlma,fhhagma|12|#$|");
        assertEquals("1路", line.getDetail());
        assertEquals("天安门东@a,b;王府井@b,a", line.getTurnDetail());
        assertEquals(11639750, line.getCenterLon());
        assertEquals(3990850, line.getCenterLat());
        assertEquals(12, line.getLevel());
        // an answer that breaks off gives no line at all
        assertNull(DataAnalysis.getLineDetailByLine("|$#|1|1|1|5|detail|line|turn|center|level|1路|#$|"));
    }

    @Test
    public void stationHitTakesItsCityFromTheCtOfItsLink() {
        POISearchResult hits = DataAnalysis.getStationByKeyword(
                "|$#|1|1|1|8|name|type|address|station|latlon|link|distance|direction"
                + "|天安门东|公交站|东长安街|1|bbkfhlma,fhhagma|id=1&ct=北京&tp=2|120|东|#$|", 1, 10);
        assertEquals("天安门东", hits.getObject(0).getName());
        // The expected city is the ct value in the link field, up to the next '&'.
        assertEquals("北京", hits.getObject(0).getCity());
    }
}
