/*
 * Checks that a RouteObject holding one stop segment and a line path survives a write and read
 * through Java object streams.
 */
package com.ellaza.android.search.route;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RouteObjectTest {

    @Test
    public void busLineWithStopsAndPathSurvivesSerialization() throws Exception {
        // a bus line as RouteBusLineBody.ConvertToBusObject makes it: a segment for each stop, on the line path
        ArrayList<Point> path = new ArrayList<Point>(Arrays.asList(new Point(11639750, 3990850),
                new Point(11640750, 3990850)));
        RouteObject.SegInfo stop = new RouteObject.SegInfo(7, "天安门东");
        // The stop's point is the path's first point, as for a stop on the line.
        stop.setActPoint(path.get(0));
        RouteObject line = new RouteObject();
        line.setSegInfos(new ArrayList<RouteObject.SegInfo>(Arrays.asList(stop)));
        line.setLinePath(path);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Serialized into memory and read back at once; no file is involved.
        new ObjectOutputStream(bytes).writeObject(line);
        RouteObject read = (RouteObject) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Point compares by x and y, so these checks test values, not identity.
        assertEquals(path, read.getLinePath());
        assertEquals("天安门东", read.getSegInfos().get(0).getInfo());
        assertEquals(path.get(0), read.getSegInfos().get(0).getActPoint());
    }
}
