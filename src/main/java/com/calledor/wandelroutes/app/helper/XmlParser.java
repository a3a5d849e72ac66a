/*
 * Streams a GPX file with a pull parser into a list of Trk objects, one per trk element, in
 * document order. Two variables hold the state: the current track and the current point. Tags
 * inside an open trkpt fill that point, name and type outside a point fill the track, and
 * everything before the first trk is skipped. The input stream is closed in every case, including
 * when parsing throws.
 */
package com.calledor.wandelroutes.app.helper;

import android.util.Xml;

import com.calledor.wandelroutes.app.xml.Trk;
import com.calledor.wandelroutes.app.xml.Trkpt;
import com.calledor.wandelroutes.app.xml.Trkseg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the tracks of a route's GPX file: each trk with its name, type and the points of its
 * trkseg.
 */
public class XmlParser {

    public List<Trk> parse(File file) throws XmlPullParserException, IOException {
        InputStream in = new FileInputStream(file);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, tags are matched by their raw names and attributes are read
            // with a null namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);

            List<Trk> tracks = new ArrayList<Trk>();
            Trk trk = null;
            Trkpt trkpt = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    // Leaving a trkpt clears the current point, so a name or type tag that follows
                    // goes to the track and not to the last point.
                    if (event == XmlPullParser.END_TAG && parser.getName().equals("trkpt")) {
                        trkpt = null;
                    }
                    continue;
                }
                String name = parser.getName();
                if (name.equals("trk")) {
                    trk = new Trk();
                    tracks.add(trk);
                } else if (trk == null) {
                    // Tags before the first trk, such as the file's own metadata name, are skipped
                    // here.
                    continue;
                } else if (name.equals("trkseg")) {
                    // Each trkseg replaces the track's segment, so a track with several segments
                    // keeps only the points of its last one.
                    trk.setTrkseg(new Trkseg());
                } else if (name.equals("trkpt")) {
                    trkpt = new Trkpt();
                    trkpt.setLat(parser.getAttributeValue(null, "lat"));
                    trkpt.setLon(parser.getAttributeValue(null, "lon"));
                    trk.getTrkseg().getTrkpts().add(trkpt);
                } else if (trkpt != null) {
                    if (name.equals("ele")) {
                        trkpt.setAltitude(parser.nextText());
                    } else if (name.equals("time")) {
                        trkpt.setTime(parser.nextText());
                    } else if (name.equals("course")) {
                        trkpt.setCourse(parser.nextText());
                    } else if (name.equals("instruction")) {
                        trkpt.setInstruction(parser.nextText());
                    }
                } else if (name.equals("name")) {
                    trk.setName(parser.nextText());
                } else if (name.equals("type")) {
                    trk.setType(parser.nextText());
                }
            }
            return tracks;
        } finally {
            in.close();
        }
    }
}
