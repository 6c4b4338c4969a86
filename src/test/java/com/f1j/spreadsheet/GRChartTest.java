/*
 * Checks a chart object on a sheet in three ways: read from a stream of chart records built by
 * hand, written as one record and loaded into a second chart, and with series added and removed.
 * The Records builder lays out each record as a two-byte type and a two-byte length followed by
 * its body, all little-endian. chartStream feeds it a fixed sequence, whose content the tests
 * expect to see in the chart type, gap width, page size, legend and series.
 */
package com.f1j.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.f1j.chart.ChartModel;
import com.f1j.chart.ChartSettings;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

/** A chart on a sheet read from a chart record stream, and a chart stored and loaded again. */
public class GRChartTest {
    private BookImpl book;
    private GRChart chart;

    @Before
    public void setUp() throws Exception {
        book = new BookImpl();
        // Object type 5 on the first sheet, cast to GRChart.
        chart = (GRChart) book.sheets[0].addGRObject((short) 5, 1, 1, 6, 12);
    }

    /** Builds records: a 16-bit type, a 16-bit length, the body (little-endian). */
    private static class Records {
        /**
         * out collects finished records. body holds the record being built and is null when none
         * is open.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream body;
        short type;

        /**
         * Starting a record first closes the one before it, so calls can be chained without
         * explicit ends.
         */
        Records record(int type) {
            end();
            this.type = (short) type;
            body = new ByteArrayOutputStream();
            return this;
        }

        /**
         * Writes the low byte and then the next byte. For example, 0x1234 becomes 34 12.
         */
        Records s(int v) { body.write(v); body.write(v >> 8); return this; }
        Records b(int v) { body.write(v); return this; }
        /**
         * Writes the low 16 bits and then the high 16 bits. For example, 300 << 16 (0x012C0000)
         * becomes 00 00 2C 01.
         */
        Records i(int v) { return s(v).s(v >>> 16); }

        /**
         * Writes a length byte, a zero byte, then the Latin-1 bytes. The length is cut to its low
         * byte, so text longer than 255 characters would be misstated.
         */
        Records text(String t) {
            b(t.length()).b(0);
            body.write(t.getBytes(StandardCharsets.ISO_8859_1), 0, t.length());
            return this;
        }

        /**
         * Does nothing when no record is open. Otherwise it writes the header and the body, and a
         * body longer than 65535 bytes would lose the high bits of its length.
         */
        void end() {
            if (body == null) return;
            byte[] b = body.toByteArray();
            out.write(type);
            out.write(type >> 8);
            out.write(b.length);
            out.write(b.length >> 8);
            out.write(b, 0, b.length);
            body = null;
        }

        /**
         * Closes the last record, then appends an empty record of type 10 to end the stream.
         */
        byte[] bytes() {
            record(10);
            end();
            return out.toByteArray();
        }
    }

    private static byte[] chartStream() {
        return new Records()
            .record(4098).i(0).i(0).i(300 << 16).i(200 << 16)
            .record(4099)
            .record(4109).s(0).text("Sales")
            .record(4102).s(-1).s(0).s(0).s(0)
            .record(4106).i(0xFF0000).i(0xFFFFFF).s(1).s(0).s(10).s(9)
            .record(4165).s(0)
            .record(4099)
            .record(4102).s(-1).s(1).s(1).s(0)
            .record(4165).s(0)
            .record(4119).s(0).s(80).s(1)
            .record(4117).i(0).i(0).i(0).i(0).b(0).b(0).s(0)
            .bytes();
    }

    @Test
    public void readsTheChartRecords() throws Exception {
        RecordReader in = new RecordReader(chartStream(), book, (short) 0);
        new ChartRecordReader(chart, in, false).parseRecords();

        ChartModel model = chart.getChartModel();
        ChartSettings settings = model.settings;
        assertEquals(4, chart.getChartType());
        assertEquals(80, settings.gapWidth);
        assertEquals(6000, model.getPage().width);
        assertEquals(4000, model.getPage().height);
        assertTrue(model.legend.shown);
        assertEquals(0, model.legend.location);
        assertFalse(model.legend.vertical);

        // The stream holds two groups, each opened by a 4099 record, and two series are expected
        // from it.
        assertEquals(2, chart.getSeriesCount());
        assertEquals("Sales", chart.getSeriesNameFormatted(0));
        assertEquals(10, settings.getSeries((short) 0).frame.area.foreColor);
        assertEquals(9, settings.getSeries((short) 0).frame.area.backColor);
        assertFalse(settings.getSeries((short) 0).frame.area.auto);
    }

    @Test
    public void aStoredChartLoadsAgain() throws Exception {
        new ChartRecordReader(chart, new RecordReader(chartStream(), book, (short) 0), false).parseRecords();

        RecordWriter out = new RecordWriter(book, RecordCursor.EXTENDED);
        // The chart writes into a wrapper record of type 11, which endRecord then closes.
        out.beginRecord((short) 11);
        assertTrue(chart.writeRecord(out));
        out.endRecord();

        // The target is placed at a different position, so the asserts below show that loadFrom
        // takes the stored position.
        GRChart loaded = (GRChart) book.sheets[0].addGRObject((short) 5, 0, 0, 1, 1);
        RecordReader in = new RecordReader(out.toByteArray(), book, (short) 0);
        // nextRecord moves onto the wrapper record before loadFrom reads it.
        in.nextRecord();
        loaded.loadFrom(in);

        assertEquals(chart.m_pos.firstCol, loaded.m_pos.firstCol);
        assertEquals(chart.m_pos.lastRow, loaded.m_pos.lastRow);
        assertEquals(4, loaded.getChartType());
        assertEquals(2, loaded.getSeriesCount());
        assertEquals("Sales", loaded.getSeriesNameFormatted(0));
        assertEquals(6000, loaded.getChartModel().getPage().width);
    }

    @Test
    public void seriesAreAddedAndRemoved() throws Exception {
        chart.addSeries();
        chart.addSeries();
        assertEquals(2, chart.getSeriesCount());
        chart.removeSeries(0);
        assertEquals(1, chart.getSeriesCount());
        // After the removal only one series is left, so index 3 fails with error code 2.
        try {
            chart.removeSeries(3);
            fail();
        } catch (com.f1j.util.F1Exception e) {
            assertEquals(2, e.getError());
        }
    }
}
