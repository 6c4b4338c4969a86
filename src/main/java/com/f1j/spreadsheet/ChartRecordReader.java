/*
 * Reads chart records from a RecordReader and applies them to the chart model, its settings, axes,
 * series, legend, titles and print setup, all reached through the ChartContext base. parseRecords
 * switches on each record type; many records only pick a current target (frame, line, area,
 * marker, axis, legend, label, position) that the format records after them fill in, so record
 * order drives where values land. Per-series formatting is gathered in SeriesObject instances,
 * which join the objects list when their key record arrives. Chart-type and all-series format
 * records are then pushed to every listed series whose key equals the current drawing order. The
 * valid flag switches legacy value mappings, and changed selects palette-index colors and extra
 * trailing fields.
 */
package com.f1j.spreadsheet;

import com.f1j.chart.AxisScale;
import com.f1j.chart.CategoryScale;
import com.f1j.chart.ChartAxis;
import com.f1j.chart.ChartLine;
import com.f1j.chart.ChartPosition;
import com.f1j.chart.DataLabel;
import com.f1j.chart.DataPoint;
import com.f1j.chart.DateScale;
import com.f1j.chart.FramedObject;
import com.f1j.chart.Legend;
import com.f1j.chart.MarkerFormat;
import com.f1j.chart.PrintSettings;
import com.f1j.chart.Scale;
import com.f1j.chart.Series;
import com.f1j.chart.TextFrame;
import com.f1j.chart.Trendline;
import com.f1j.chart.ValueAxis;
import com.f1j.chart.ValueScale;
import com.f1j.chart.View3D;
import com.f1j.paint.AlignmentMap;
import com.f1j.paint.AreaFormat;
import com.f1j.paint.LineFormat;
import com.f1j.paint.PageSetup;
import com.f1j.paint.Rect;
import com.f1j.util.DateTime;
import com.f1j.util.Obj;
import com.f1j.util.ObjList;

/**
 * Uses chart, chartModel, chartSettings, palette, changed, valid and forPrint from ChartContext;
 * the constructor sets changed and valid, and they stay fixed for the whole parse.
 */
class ChartRecordReader extends ChartContext
{
  /**
   * Record source; parseRecords calls nextRecord and each case reads fields from the current
   * position, so every read must follow the record layout.
   */
  RecordReader stream;
  /**
   * SeriesObjects in the order their key records arrived; setKey also moves each series to the
   * chart position equal to its index in this list.
   */
  ObjList objects;
  /**
   * First chart type passed to applyFormat, or -1 before any; a later different type makes the
   * chart type 5.
   */
  short seriesType;
  
  ChartRecordReader(GRChart chart, RecordReader stream, boolean forPrint) {
    super(chart, forPrint);
    this.stream = stream;
    this.changed = stream.newFormat;
    // valid is true only for stream versions 4 and 11; it gates the legacy mappings below and
    // several record branches.
    this.valid = (stream.version == 4 || stream.version == 11);
    this.objects = new ObjList();
    this.seriesType = -1;
  }
  
  /**
   * Sets the chart type, then hands type, order and group to every collected series; setFormat
   * acts only on those whose key equals order. Example: types 1 then 4 arrive: the first call sets
   * chart type 1 and stores seriesType 1; the second differs and seriesType is no longer -1, so
   * the chart type becomes 5 while seriesType stays 1.
   */
  void applyFormat(short type, short order, short group) {
    if (this.seriesType != type)
    {
      if (this.seriesType == -1) {
        this.chartModel.setChartType(this.seriesType = type, false);
      } else {
        this.chartModel.setChartType((short)5, false);
      }
    }
    int count = this.objects.size;
    for (int i = 0; i < count; i++) {
      getObject(i).setFormat(type, order, group);
    }
  }
  
  /**
   * Applied to line patterns in the 4103 case. In valid streams codes 0 to 8 are renumbered (for
   * example 3 becomes 5 and 5 becomes 255); other codes, and every code in other streams, pass
   * through unchanged.
   */
  int mapLegacyStyle(int style)
  {
    if (this.valid) {
      switch (style) {
      case 0: 
        return 1;
      case 1:  return 4;
      case 2:  return 2;
      case 3:  return 5;
      case 4:  return 9;
      case 5:  return 255;
      case 6:  return 1;
      case 7:  return 1;
      case 8:  return 1;
      }
    }
    return style;
  }
  
  /**
   * Keeps a palette index only when it lies in 8 to 63 inclusive; otherwise returns fallback.
   * Example: 7 and 64 give fallback, 8 and 63 are kept.
   */
  int selectOrDefault(int index, int fallback) {
    return index >= 8 && index <= 63 ? index : fallback;
  }
  
  /**
   * Applied to the line weight field in the 4103 case; in valid streams -1, 0, 1 and 2 become 0,
   * 15, 30 and 45, and any other value passes through.
   */
  int mapLegacyAngle(int weight)
  {
    if (this.valid) {
      switch (weight) {
      case -1:    return 0;
      case 0:     return 15;
      case 1:     return 30;
      case 2:     return 45;
      }
    }
    return weight;
  }
  
  /**
   * Converts a rotation field for axis and data labels: 255 becomes 91, values above 90 become 90
   * minus the value (135 gives -45), and 0 to 90 are kept.
   */
  int normalizeIndex(int angle)
  {
    if (angle == 255) {
      return 91;
    }
    if (angle > 90) {
      return 90 - angle;
    }
    return angle;
  }
  
  /**
   * Used for a date scale's base unit; in valid streams 0, 1 and 2 become 3, 5 and 7, all else
   * passes through.
   */
  short mapLegacyWeight(short unit)
  {
    if (this.valid) {
      switch (unit) {
      case 0:     return 3;
      case 1:     return 5;
      case 2:     return 7;
      }
    }
    return unit;
  }
  
  /**
   * In valid streams turns a stored count into a date serial number. Unit 1 treats value as months
   * since January 1900: 25 gives month 1 + 25 % 12 = 2 in year 1900 + 2 = 1902. Unit 2 treats
   * value as years since 1900: 3 gives 1903 with month and day 1. Fractions are truncated by the
   * int casts; other units return value unchanged.
   */
  double convertDate(double value, short unit)
  {
    if (this.valid) {
      switch (unit) {
      case 1: 
        DateTime monthDate = new DateTime();
        monthDate.setDate(1 + (int)(value % 12.0), 1, 1900 + (int)(value / 12.0));
        monthDate.dateTimeToNumber();
        value = monthDate.m_nNumber;
        break;
      case 2: 
        DateTime yearDate = new DateTime();
        yearDate.setDate(1, 1, (int)(value + 1900.0));
        yearDate.dateTimeToNumber();
        value = yearDate.m_nNumber;
      }
    }
    return value;
  }
  
  /**
   * Returns null for an index at or past the list size; the loops in this class stay below size,
   * so they always get an object.
   */
  SeriesObject getObject(int index)
  {
    return index < this.objects.size ? (SeriesObject)this.objects.items[index] : null;
  }
  
  /**
   * Linear search returning the series of the first collected object with this id, or null when
   * none matches.
   */
  Series findObjectById(int id) {
    int count = this.objects.size;
    for (int i = 0; i < count; i++) {
      SeriesObject object = getObject(i);
      if (object.seriesId == id) {
        return object.series;
      }
    }
    return null;
  }
  
  /**
   * Reads the int as an unsigned 32-bit 16.16 fixed-point value. Example: 0x00018000 is 98304 /
   * 65536 = 1.5; -1 becomes 4294967295 / 65536, just under 65536.
   */
  double unsignedToFraction(int value)
  {
    return (value & 0xFFFFFFFFL) / 65536.0D;
  }
  
  // Three color bytes followed by one unused byte.
  int readUInt24() throws Exception
  {
    byte[] data = this.stream.data;
    int offset = this.stream.position;
    // fillBuffer is called when the four bytes would pass recordEnd; offset was taken before this
    // call.
    if (this.stream.position + 4 > this.stream.recordEnd) {
      this.stream.fillBuffer();
    }
    // The first byte becomes the high byte: bytes 0x12, 0x34, 0x56 give 0x123456; masking with
    // 0xFF stops sign extension of negative bytes.
    int value = (data[(offset + 0)] & 0xFF) << 16 | (data[(offset + 1)] & 0xFF) << 8 | data[(offset + 2)] & 0xFF;
    
    // Advances past all four bytes, including the unused fourth, so the next field lines up.
    this.stream.position += 4;
    return value;
  }
  
  // Reads chart records until the end-of-file record.
  void parseRecords() throws Exception
  {
    // Created on the first 4198 record and reused, with reset before each use.
    RecordSheetHelper frameHelper = null;
    // Data points that received their own label link in a 4135 record; the next series-wide link
    // skips them, then empties the list.
    ObjList linkedPoints = new ObjList();
    
    // Current targets: container records point these at chart objects and the format records that
    // follow write into them; the 4148 record clears most of them.
    DataLabel label = null;
    DataPoint point = null;
    Object axis = null;
    FramedObject frame = null;
    FramedObject dropBar = null;
    TextFrame defaultText = null;
    Legend legend = null;
    AreaFormat area = null;
    MarkerFormat marker = null;
    ChartPosition position = null;
    LineFormat line = null;
    SeriesObject seriesObject = null;
    FormulaTokens linkFormula = null;
    String text = null;
    
    // Read from each 4116 record; passed to applyFormat and the all-series loops, where it must
    // equal a SeriesObject key for that series to be affected.
    short drawingOrder = 0;
    // Read from 4161; nonzero skips the axis bounds, picks the matching value axis in 4125 and
    // 4135, and leaves the category axis unset.
    short axisGroup = 0;
    
    // Scope flags set by 4102; at most one is true, and they decide whether a format record marks
    // a point override, formats the open series, or pushes to all series.
    boolean forPoint = false;
    boolean forSeries = false;
    boolean forAll = false;
    // Set from 4164 flags; when true, the next group-0 4161 record makes the plot position the
    // current position target.
    boolean usePlotPosition = false;
    // Cleared by 4132; while false, 4133 builds no label and link type 4 in 4135 is skipped.
    boolean attachText = true;
    // Set from 4133 flags and read by 4135 title links, which then fetch automatic text.
    boolean autoText = false;
    // Set by 4195 so the following 4117 record is ignored; 4148 clears it.
    boolean skipLegend = false;
    while (true)
    {
      // Loads the next record and its type; unknown types fall to default and the loop moves on.
      this.stream.nextRecord();
      switch (this.stream.recordType) {
      case 10: 
        return;
      // Only axis group 0 sets the axis bounds; the group number stays in axisGroup for later
      // records.
      case 4161: 
      {
        axisGroup = this.stream.readShort();
        
        int x = this.stream.readInt();
        int y = this.stream.readInt();
        int width = this.stream.readInt();
        int height = this.stream.readInt();
        if (axisGroup != 0)
          break;
        this.chartSettings.axisBounds.setBounds(x, y, width, height);
        // With usePlotPosition set, the plot position becomes the target so the next 4175 record
        // fixes the plot area bounds.
        if (!usePlotPosition) break;
        position = this.chartSettings.plotPosition;
        
        break;
      }
      case 51: 
        this.chartModel.printSettings.printSize = this.stream.readShort();
        break;
      case 38: 
        ((PageSetup)(Object)this.chartModel.printSettings).leftMargin = this.stream.readDouble();
        break;
      case 40: 
        ((PageSetup)(Object)this.chartModel.printSettings).topMargin = this.stream.readDouble();
        break;
      case 39: 
        ((PageSetup)(Object)this.chartModel.printSettings).rightMargin = this.stream.readDouble();
        break;
      case 41: 
        ((PageSetup)(Object)this.chartModel.printSettings).bottomMargin = this.stream.readDouble();
        break;
      case 131: 
        ((PageSetup)(Object)this.chartModel.printSettings).centerHorizontally = this.stream.readBoolean();
        break;
      case 132: 
        ((PageSetup)(Object)this.chartModel.printSettings).centerVertically = this.stream.readBoolean();
        break;
      // Every field is read in order, even when unused, to stay in step with the record; options
      // bit 0x4 marks printer settings absent, which keeps only first page number, fit sizes and
      // header and footer margins. Example: options 0x0A has bit 0x4 clear, so settings apply; bit
      // 0x2 set gives landscape false and bit 0x8 gives black and white.
      case 161: 
      {
        PrintSettings settings = this.chartModel.printSettings;
        short paperSize = this.stream.readShort();
        short scale = this.stream.readShort();
        ((PageSetup)(Object)settings).firstPageNumber = this.stream.readUnsignedShort();
        ((PageSetup)(Object)settings).fitWidth = this.stream.readUnsignedShort();
        ((PageSetup)(Object)settings).fitHeight = this.stream.readUnsignedShort();
        int options = this.stream.readUnsignedShort();
        short horizontalResolution = this.stream.readShort();
        short verticalResolution = this.stream.readShort();
        ((PageSetup)(Object)settings).headerMargin = this.stream.readDouble();
        ((PageSetup)(Object)settings).footerMargin = this.stream.readDouble();
        int copies = this.stream.readUnsignedShort();
        ((PageSetup)(Object)settings).noPrinterSettings = (options & 0x4) != 0;
        if (!((PageSetup)(Object)settings).noPrinterSettings) {
          ((PageSetup)(Object)settings).paperSize = paperSize;
          ((PageSetup)(Object)settings).scale = scale;
          ((PageSetup)(Object)settings).leftToRight = (options & 0x1) != 0;
          ((PageSetup)(Object)settings).landscape = (options & 0x2) == 0;
          ((PageSetup)(Object)settings).blackAndWhite = (options & 0x8) != 0;
          ((PageSetup)(Object)settings).horizontalResolution = horizontalResolution;
          ((PageSetup)(Object)settings).verticalResolution = verticalResolution;
          ((PageSetup)(Object)settings).copies = copies;
          ((PageSetup)(Object)settings).autoPageNumber = (options & 0x80) == 0;
        }
        break;
      }
      // Makes the plot area the frame target so the next 4146 record takes its line and area.
      case 4149: 
        frame = this.chartSettings.plotArea;
        break;
      // Opens a series block; the object joins objects only when a 4165 key record arrives, and
      // 4187 drops it.
      case 4099: 
        seriesObject = new SeriesObject();
        break;
      case 4158: 
        applyFormat((short)1, drawingOrder, axisGroup);
        break;
      case 4119: 
      {
        this.chartSettings.overlap = this.stream.readShort();
        this.chartSettings.gapWidth = this.stream.readShort();
        
        short flags = this.stream.readShort();
        // Flags bit 0 selects type 4 over type 0; bits 1 and 2 give stacked and percent.
        applyFormat((flags & 0x1) != 0 ? (short)4 : (short)0, drawingOrder, axisGroup);
        this.chartSettings.stacked = ((flags & 0x2) != 0);
        this.chartSettings.percent = ((flags & 0x4) != 0);
        break;
      }
      case 4159: 
      case 4160: 
        applyFormat((short)2, drawingOrder, axisGroup);
        break;
      case 4193: 
        applyFormat((short)6, drawingOrder, axisGroup);
        break;
      case 4120: 
      {
        // Here stacked and percent sit in bits 0 and 1, unlike the 4119 record.
        applyFormat((short)1, drawingOrder, axisGroup);
        
        short flags = this.stream.readShort();
        this.chartSettings.stacked = ((flags & 0x1) != 0);
        this.chartSettings.percent = ((flags & 0x2) != 0);
        break;
      }
      case 4121: 
      {
        this.chartSettings.firstSliceAngle = this.stream.readShort();
        short donutHole = this.stream.readShort();
        // A donut hole of 0 gives type 6; any other value gives type 7 and is stored as the hole
        // size.
        if (donutHole == 0) {
          applyFormat((short)6, drawingOrder, axisGroup);
        } else {
          applyFormat((short)7, drawingOrder, axisGroup);
          this.chartSettings.donutHole = donutHole;
        }
        // The flags short exists only when changed; valid streams read bit 1 as leader-line
        // visibility, others read bit 2 as pieOption.
        if (!this.changed) break;
        short pieFlags = this.stream.readShort();
        if (this.valid) {
          ((ChartLine)this.chartSettings.leaderLines).setVisible((pieFlags & 0x2) != 0);
        } else {
          this.chartSettings.pieOption = ((pieFlags & 0x4) != 0);
        }
        break;
      }
      case 4122: 
      {
        short flags = this.stream.readShort();
        
        // Valid streams always use type 2; other streams carry the type in an extra short after
        // the flags.
        applyFormat(this.valid ? 2 : this.stream.readShort(), drawingOrder, axisGroup);
        
        this.chartSettings.stacked = ((flags & 0x1) != 0);
        this.chartSettings.percent = ((flags & 0x2) != 0);
        
        break;
      }
      case 4123: 
        // Changed streams hold the bubble size ratio, two skipped bytes and flags whose bit 0
        // picks type 9 over 8; other streams read nothing and use type 8.
        if (this.changed) {
          this.chartSettings.bubbleSizeRatio = this.stream.readShort();
          this.stream.skip(2);
          applyFormat((this.stream.readShort() & 0x1) != 0 ? (short)9 : (short)8, drawingOrder, axisGroup);
          break;
        }
        applyFormat((short)8, drawingOrder, axisGroup);
        break;
      case 4124: 
        // Shows the chosen chart line and makes its LineFormat the line target for the next 4103;
        // code 3 applies only to non-valid streams and unknown codes keep the previous target.
        switch (this.stream.readShort()) {
        case 0: 
          ((ChartLine)this.chartSettings.dropLines).setVisible(true);
          line = ((ChartLine)this.chartSettings.dropLines).line;
          break;
        case 1: 
          ((ChartLine)this.chartSettings.highLowLines).setVisible(true);
          line = ((ChartLine)this.chartSettings.highLowLines).line;
          break;
        case 2: 
          ((ChartLine)this.chartSettings.seriesLines).setVisible(true);
          line = ((ChartLine)this.chartSettings.seriesLines).line;
          break;
        case 3: 
          if (!this.valid) {
            ((ChartLine)this.chartSettings.leaderLines).setVisible(true);
            line = ((ChartLine)this.chartSettings.leaderLines).line;
          }
          break;
        default: 
          break;
        }
        break;
      case 4146: 
        // Acts only while a frame target is pending: its line and area become targets, frame type
        // 4 turns on the shadow, and frame is cleared so a repeated record does nothing.
        if (frame != null) {
          line = frame.line;
          area = frame.area;
          short frameType = this.stream.readShort();
          this.stream.readShort();
          frame.shadow = (frameType == 4);
          frame = null;
        }
        break;
      case 2134: 
        // Needs an axis with a scale; four shorts are skipped and bit 0 of the fifth sets
        // levelOption.
        if ((axis != null) && (((ChartAxis)axis).hasScale())) {
          this.stream.readShort();
          this.stream.readShort();
          this.stream.readShort();
          this.stream.readShort();
          boolean levelOption = (this.stream.readShort() & 0x1) != 0;
          ((CategoryScale)(Object)((ChartAxis)axis).getScale()).levelOption = levelOption;
        }
        break;
      case 4129: 
        if (axis != null) {
          // Id 0 targets the axis line, 1 and 2 the major and minor gridlines, and 3 on an axis of
          // type 0 targets the plot area line and area; other ids leave the targets as they were.
          short lineId = this.stream.readShort();
          if (lineId == 0)
          {
            line = ((ChartLine)axis).line;
          }
          else if (lineId == 1)
          {
            line = ((ChartLine)((ChartAxis)axis).majorGridlines).line;
          }
          else if (lineId == 2)
          {
            line = ((ChartLine)((ChartAxis)axis).minorGridlines).line;
          }
          else if ((lineId == 3) && (((ChartAxis)axis).getAxisType() == 0))
          {
            line = this.chartSettings.plotArea.line;
            area = this.chartSettings.plotArea.area;
          } }
        break;
      case 4154: 
      {
        short rotation = this.stream.readShort();
        short elevation = this.stream.readShort();
        short distance = this.stream.readShort();
        short height = this.stream.readShort();
        short depth = this.stream.readShort();
        short gap = this.stream.readShort();
        short flags = this.stream.readShort();
        
        boolean perspective = (flags & 0x1) != 0;
        boolean clustered = (flags & 0x2) != 0;
        boolean autoScale = (flags & 0x4) != 0;
        boolean flatWalls = (flags & 0x20) != 0;
        
        // Any such record makes the chart three-dimensional; flag bits 0x1, 0x2, 0x4 and 0x20 give
        // perspective, clustered, autoScale and flatWalls.
        this.chartSettings.setTwoDimensional(false);
        View3D view = this.chartSettings.view3d;
        view.rotation = rotation;view.elevation = elevation;view.distance = distance;
        view.height = height;view.depth = depth;view.gap = gap;
        view.perspective = perspective;view.clustered = clustered;view.autoScale = autoScale;
        view.flatWalls = flatWalls;
        break;
      }
      case 4108: 
      {
        short flags = this.stream.readShort();
        // Bits are tested in a fixed priority, so flags 0x6 give 4 because 0x4 is checked before
        // 0x2; no listed bit gives 0.
        int contents = 
          (flags & 0x1) != 0 ? 1 : 
          (flags & 0x4) != 0 ? 4 : 
          (flags & 0x2) != 0 ? 2 : 
          (flags & 0x10) != 0 ? 3 : 
          (flags & 0x20) != 0 ? 5 : 0;
        // In point scope only the override is recorded, so later all-series values skip this
        // series; series scope writes the series and its points; all scope goes through setType,
        // which matches drawingOrder to each key.
        if (forPoint) {
          seriesObject.markTypeSet();
        }
        else if (forSeries) {
          seriesObject.setStyle((short)contents);
        }
        else if (forAll)
        {
          int count = this.objects.size;
          for (int i = 0; i < count; i++)
            getObject(i).setType((short)contents, drawingOrder);
        }
        
        break;
      }
      case 4107: 
      {
        short explosion = this.stream.readShort();
        if (forPoint) {
          point.explosion = explosion;
        }
        else if (forSeries || forAll)
        {
          this.chartSettings.pieExplosion = explosion;
        }
        
        break;
      }
      case 4109: 
      {
        // Two bytes are skipped, then a one-byte length gives the string size.
        this.stream.skip(2);
        int length = this.stream.readByte();
        String value = this.stream.readString(length);
        // Inside a series block the string names that series; otherwise it is kept as pending text
        // for the next 4135 link.
        if (seriesObject != null) {
          seriesObject.setName(value);
          break;
        }
        text = value;
        break;
      }
      case 4102: 
      {
        // Scope is reset first, so a record matching none of the branches leaves no scope active.
        forAll = false;
        forSeries = false;
        forPoint = false;
        
        short pointIndex = this.stream.readShort();
        short seriesIndex = this.stream.readShort();
        short seriesNumber = this.stream.readShort();
        
        this.stream.readShort();
        
        // Series number -3 opens all-series scope only outside a series block, using fresh scratch
        // formats whose values later records copy to each series.
        if (seriesNumber == -3) {
          forAll = seriesObject == null;
          if (!forAll) break;
          area = new AreaFormat();
          line = new LineFormat();
          marker = new MarkerFormat();
          
          break;
        }
        
        if (seriesObject != null) {
          // A point index of 0 or more targets that point's own formats; -1 takes the series
          // numbered seriesNumber, binds it to the open object and stores seriesIndex as its id;
          // other negatives set no scope.
          if (pointIndex >= 0)
          {
            forPoint = true;
            
            point = seriesObject.series.getPoint(pointIndex);
            area = point.frame.area;
            line = point.frame.line;
            marker = point.marker;
          }
          else if (pointIndex == -1)
          {
            forSeries = true;
            
            Series series = this.chartSettings.getSeries(seriesNumber);
            seriesObject.series = series;
            seriesObject.seriesId = seriesIndex;
            
            area = series.frame.area;
            line = series.frame.line;
            marker = series.marker;
          }
          
        }
        break;
      }
      // Closes a block: targets and scope flags reset and attachText returns to true; frame,
      // label, position, text and link formula are not touched here.
      case 4148: 
        axis = null;
        area = null;
        defaultText = null;
        point = null;
        legend = null;
        marker = null;
        line = null;
        attachText = true;
        autoText = false;
        skipLegend = false;
        forAll = false;
        forSeries = false;
        forPoint = false;
        break;
      case 4132: 
        attachText = false;
        
        // Value 2 sends the following text color and font to the chart area.
        if (this.stream.readShort() == 2)
          defaultText = this.chartModel.chartArea;
        break;
      case 4126: 
        if (axis != null) {
          ((ChartAxis)axis).majorTicks.type = ((short)this.stream.readByte());
          ((ChartAxis)axis).minorTicks.type = ((short)this.stream.readByte());
          ((ChartAxis)axis).majorTicks.labelPosition = ((short)this.stream.readByte());
          // One byte is ignored, then the color and 16 more bytes are skipped before the flags.
          this.stream.readByte();
          
          int rgb = readUInt24();
          
          this.stream.skip(16);
          
          short flags = this.stream.readShort();
          
          // Bit 0 means automatic color 0; changed streams use the stored palette index (8 to 63,
          // else 0), other streams look up the stored color in the palette.
          boolean autoColor = (flags & 0x1) != 0;int color = 0;
          if (this.changed) {
            short colorIndex = this.stream.readShort();
            if (!autoColor) {
              color = selectOrDefault(colorIndex, 0);
            }
          } else if (!autoColor) {
            color = this.palette.findColor(rgb, -1);
          }
          ((ChartAxis)axis).labels.setColor(color);
          
          boolean autoRotation = (flags & 0x20) != 0;
          
          // Bits 2 to 4 give orientation, bit 5 automatic rotation and bits 6 and 7 reading order.
          // Example: flags 0x64 give orientation 1, automatic rotation on, reading order 1.
          int orientation = (flags & 0x1C) >> 2;
          
          int readingOrder = (flags & 0xC0) >> 6;
          ((ChartAxis)axis).labels.textStyle.setAutoRotation(autoRotation);
          ((ChartAxis)axis).labels.textStyle.setOrientation(orientation);
          ((ChartAxis)axis).labels.textStyle.setReadingOrder(readingOrder);
          
          // The rotation short exists only in changed streams; tick lengths follow only in
          // non-valid streams.
          if (this.changed) {
            int angle = normalizeIndex(this.stream.readShort());
            ((ChartAxis)axis).labels.textStyle.setRotation(angle);
          }
          if (!this.valid) {
            ((ChartAxis)axis).majorTicks.length = this.stream.readInt();
            ((ChartAxis)axis).minorTicks.length = this.stream.readInt();
          }
        }
        break;
      case 4127: 
        if (axis != null) {
          ((ChartAxis)axis).setScaleType((short)1);
          ValueScale scale = ((ChartAxis)axis).getValueScale();
          double minimum = this.stream.readDouble();
          double maximum = this.stream.readDouble();
          double majorUnit = this.stream.readDouble();
          double minorUnit = this.stream.readDouble();
          double crossValue = this.stream.readDouble();
          short flags = this.stream.readShort();
          // Bits 0 to 3 flag automatic minimum, maximum, major and minor units; 0x10 automatic
          // crossing, 0x20 log scale, 0x40 reversed, 0x80 cross at maximum.
          scale.autoMinimum = (flags & 0x1) != 0;
          scale.autoMaximum = (flags & 0x2) != 0;
          scale.autoMajorUnit = (flags & 0x4) != 0;
          scale.autoMinorUnit = (flags & 0x8) != 0;
          ((AxisScale)(Object)scale).autoCross = (flags & 0x10) != 0;
          scale.logarithmic = (flags & 0x20) != 0;
          ((AxisScale)(Object)scale).reversed = (flags & 0x40) != 0;
          ((AxisScale)(Object)scale).crossAtMax = (flags & 0x80) != 0;
          // Stored values are applied only where the auto bit is clear, so automatic fields keep
          // their earlier values.
          if (!scale.autoMinimum) {
            scale.minimum = minimum;
          }
          if (!scale.autoMaximum) {
            scale.maximum = maximum;
          }
          if (!scale.autoMajorUnit) {
            scale.majorUnit = majorUnit;
          }
          if (!scale.autoMinorUnit) {
            scale.minorUnit = minorUnit;
          }
          if (!((AxisScale)(Object)scale).autoCross) {
            ((AxisScale)(Object)scale).crossValue = crossValue;
          }
        }
        break;
      case 4128: 
        if (axis != null) {
          short crossValue = this.stream.readShort();
          short labelInterval = this.stream.readShort();
          short tickInterval = this.stream.readShort();
          short flags = this.stream.readShort();
          boolean between = (flags & 0x1) != 0;
          boolean crossAtMax = (flags & 0x2) != 0;
          boolean reversed = (flags & 0x4) != 0;
          CategoryScale scale = ((ChartAxis)axis).getCategoryScale();
          ((AxisScale)(Object)scale).crossValue = crossValue;
          ((AxisScale)(Object)scale).autoCross = false;
          scale.labelInterval = labelInterval;
          scale.tickInterval = tickInterval;
          ((AxisScale)(Object)scale).crossAtMax = crossAtMax;
          ((AxisScale)(Object)scale).reversed = reversed;
          // The between flag is applied only when the axis has a scale.
          if (((ChartAxis)axis).hasScale()) {
            ((ChartAxis)axis).getScale().between = between;
          }
        }
        break;
      case 4098: 
      {
        // The first two fixed-point values are read and discarded; only width and height are used.
        unsignedToFraction(this.stream.readInt());
        unsignedToFraction(this.stream.readInt());
        double width = unsignedToFraction(this.stream.readInt());
        double height = unsignedToFraction(this.stream.readInt());
        // Sizes are 16.16 values scaled by 20: a width of 0x00F00000 is 240.0 and gives 4800.
        this.chartModel.getPage().setSize((int)(width * 20.0D), (int)(height * 20.0D));
        
        // The chart area becomes the frame target only for changed streams or print reads.
        if ((this.changed) || (this.forPrint))
        {
          frame = this.chartModel.chartArea;
        }
        break;
      }
      case 512: 
        // In print mode parsing stops at the first such record; otherwise it is ignored.
        if (this.forPrint) {
          return;
        }
        break;
      case 4133: 
      {
        // Alignment bytes, an ignored short and the color come before the bounds and flags.
        short horizontalAlignment = (short)this.stream.readByte();
        short verticalAlignment = (short)this.stream.readByte();
        this.stream.readShort();
        int rgb = readUInt24();
        
        int x = this.stream.readInt();int y = this.stream.readInt();
        int width = this.stream.readInt();int height = this.stream.readInt();
        
        short flags = this.stream.readShort();
        
        boolean autoColor = (flags & 0x1) != 0;
        boolean showValue = (flags & 0x4) != 0;
        
        autoText = (flags & 0x10) != 0;
        boolean deleted = (flags & 0x40) != 0;
        
        int orientation = (flags & 0x700) >> 8;
        
        boolean showLabelAndPercent = (flags & 0x800) != 0;
        boolean showPercent = (flags & 0x1000) != 0;
        boolean showBubbleSize = (flags & 0x2000) != 0;
        // Old streams have no label bit, so a label is shown whenever the value flag is clear.
        boolean showLabel = this.changed ? (flags & 0x4000) != 0 : !showValue;
        int colorIndex = this.changed ? selectOrDefault(this.stream.readShort(), 0) : 0;
        
        // Same color rule as axis labels: automatic gives 0, changed streams use the index, others
        // look up the stored color.
        int color = autoColor ? 0 : this.changed ? colorIndex : this.palette.findColor(rgb, -1);
        // Text settings go to the first of the legend, then the default text target; only when
        // neither is set and attachText holds is a new label built.
        if (legend != null) {
          ((TextFrame)legend).setColor(color);
          break;
        }
        if (defaultText != null) {
          defaultText.setColor(color);
          break;
        }
        if (!attachText) break;
        // prepareLegend supplies the label, which also becomes the frame target for the next 4146;
        // getOptions supplies its position, which gets the record bounds.
        frame = label = prepareLegend();
        position = getOptions();
        ((Rect)position).setBounds(x, y, width, height);
        
        // A deleted label keeps its contents; otherwise the first set flag wins in the order
        // label-and-percent 4, percent 2, value 1, label 3, bubble size 5, else 0.
        if (!deleted) {
          int contents = 0;
          if (showLabelAndPercent) {
            contents = 4;
          }
          else if (showPercent) {
            contents = 2;
          }
          else if (showValue) {
            contents = 1;
          }
          else if (showLabel) {
            contents = 3;
          }
          else if (showBubbleSize) {
            contents = 5;
          }
          label.contents = ((short)contents);
        }
        
        ((TextFrame)label).textStyle.setHorizontalAlignment(AlignmentMap.horizontalAlignment(horizontalAlignment));
        ((TextFrame)label).textStyle.setVerticalAlignment(AlignmentMap.verticalAlignment(verticalAlignment));
        ((TextFrame)label).setColor(color);
        
        ((TextFrame)label).textStyle.setOrientation(orientation);
        
        if (this.changed) {
          // Only the low four bits hold the placement and values above 9 become 0: 0x0C gives 12
          // and then 0.
          short placement = (short)(this.stream.readShort() & 0xF);
          if ((placement < 0) || (placement > 9)) {
            placement = 0;
          }
          label.placement = placement;
          int angle = normalizeIndex(this.stream.readShort());
          ((TextFrame)label).textStyle.setRotation(angle);
        }
        break;
      }
      case 4134: 
      {
        short fontIndex = this.stream.readShort();
        // The font goes to the first target present: axis labels, legend, default text, then the
        // pending label.
        if (axis != null) {
          ((ChartAxis)axis).labels.setFont(this.stream.book.getFont(fontIndex));
          break;
        }
        if (legend != null) {
          ((TextFrame)legend).setFont(this.stream.book.getFont(fontIndex));
          break;
        }
        if (defaultText != null) {
          defaultText.setFont(this.stream.book.getFont(fontIndex));
          break;
        }
        if (label != null) {
          ((TextFrame)label).setFont(this.stream.book.getFont(fontIndex));
        }
        break;
      }
      case 4135: 
      {
        short linkType = this.stream.readShort();
        int seriesIndex = this.stream.readUnsignedShort();
        short pointIndex = this.stream.readShort();
        // Types 1, 2, 3 and 7 copy the pending label to a title and set its data link; type 4
        // links data labels; every type then clears the pending text state below.
        switch (linkType) {
        case 1: 
        case 2: 
        case 3: 
        case 7: 
        {
          TextFrame target;
          GRChart.SeriesData link;
          if (linkType == 1) {
            target = this.chartModel.title;
            link = this.chart.titleData;
            // A chart title link clears autoText, so the auto-text branch below never runs for it.
            autoText = false;
          } else if (linkType == 2) {
            target = ((ChartAxis)this.chartSettings.getValueAxis(axisGroup)).title;
            link = this.chart.getSeriesDataAt(axisGroup);
          } else if (linkType == 3) {
            target = ((ChartAxis)this.chartSettings.categoryAxis).title;
            link = this.chart.horizontalAxis;
          } else {
            target = ((ChartAxis)(Object)this.chartSettings.seriesAxis).title;
            link = this.chart.verticalAxis;
          }
          target.assign(label);
          if (position != null) {
            target.position.copy(position);
          }
          // A pending formula takes priority over pending text, and text over automatic text.
          if (linkFormula != null) {
            link.setFormula(linkFormula);
            break;
          }
          if (text != null) {
            link.setText(text);
            break;
          }
          if (autoText) {
            link.setText(this.chartModel.getText(21));
          }
          break;
        }
        case 4: 
          if (attachText) {
            // A point link copies the label to that point of the series whose id matches and
            // records the point so a later series-wide link leaves it alone.
            if (pointIndex >= 0) {
              Series series = findObjectById(seriesIndex);
              if (series != null) {
                DataPoint dataPoint = series.getPoint(pointIndex);
                DataLabel pointLabel = dataPoint.label;
                pointLabel.assign(label);
                if (position != null) {
                  ((TextFrame)pointLabel).position.copy(position);
                }
                if (text != null) {
                  pointLabel.setText(text, false);
                }
                linkedPoints.add(dataPoint);
              }
              break;
            }
            // A series-wide link copies the label to the series and to each point not linked on
            // its own, then empties linkedPoints for the next series.
            if (pointIndex == -1) {
              Series series = findObjectById(seriesIndex);
              if (series != null) {
                series.label.assign(label);
                int count = ((ObjList)(Object)series).size;
                for (int i = 0; i < count; i++) {
                  DataPoint dataPoint = series.getPoint(i);
                  if (linkedPoints.indexOf(dataPoint) == -1) {
                    dataPoint.label.assign(label);
                  }
                }
                linkedPoints.setSize(0, false);
              }
            }
          }
          break;
        default: 
          break;
        }
        // Pending text, label, position and formula are cleared after every link so they cannot
        // leak into the next title or label.
        autoText = false;
        text = null;
        label = null;
        position = null;
        linkFormula = null;
        break;
      }
      case 4174: 
        if (axis != null) {
          ((ChartAxis)axis).labels.numberFormat = this.stream.book.getNumberFormat(this.stream.readUnsignedShort(), 0, true);
          ((ChartAxis)axis).labels.linkedFormat = false;
        }
        break;
      case 4175: 
      {
        this.stream.readShort();
        short mode = this.stream.readShort();
        int x = this.stream.readInt();
        int y = this.stream.readInt();
        int width = this.stream.readInt();
        int height = this.stream.readInt();
        boolean keepPosition = false;
        // Plot position: manual plot area with these bounds. Legend position: relative when mode
        // is 2. Any other position outside a legend: offset set only when nonzero, and the
        // position kept for the next 4135 to copy.
        if (position == this.chartSettings.plotPosition) {
          this.chartModel.setAutoPlotArea(false);
          ((Rect)position).setBounds(x, y, width, height);
        } else if (legend != null && position == ((TextFrame)legend).position) {
          position.setRelative(mode == 2);
        } else if (legend == null && position != null) {
          if (x != 0 || y != 0) {
            position.setAutoPosition(false);
            position.setOffset(x, y);
          }
          keepPosition = true;
        }
        if (!keepPosition) {
          position = null;
        }
        break;
      }
      case 4177: 
      {
        FormulaTokens formula = null;
        
        int linkId = this.stream.readByte();
        this.stream.readByte();
        
        short flags = this.stream.readShort();
        
        int formatIndex = this.stream.readUnsignedShort();
        // The formula is either stored pre-parsed or parsed from the record bytes starting at the
        // current position, with its length and the bytes left in the record.
        if (this.stream.storedFormulas) {
          formula = this.stream.readFormula(0);
        } else {
          int length = this.stream.readUnsignedShort();
          formula = this.stream.parseFormula(((GRObject)this.chart).sheet, 0, 0, this.stream.position, length, this.stream.recordEnd - this.stream.position, 0);
        }
        
        // Inside a series block the formula becomes part linkId of the series entry; otherwise,
        // with a pending label, it waits in linkFormula for the next 4135 and the label's number
        // format is set, linked when bit 0 is clear.
        if (seriesObject != null)
        {
          seriesObject.label.setPartFormula(linkId, formula);
        } else if (label != null) {
          linkFormula = formula;
          ((TextFrame)label).numberFormat = this.stream.book.getNumberFormat(formatIndex, 0, true);
          ((TextFrame)label).linkedFormat = ((flags & 0x1) == 0);
        }
        
        break;
      }
      case 4116: 
      {
        // Sixteen bytes are skipped; flags bit 0 gives varied colors and the drawing order that
        // follows applies to later format records.
        this.stream.skip(16);
        
        short flags = this.stream.readShort();
        this.chartSettings.variedColors = (flags & 0x1) != 0;
        drawingOrder = this.stream.readShort();
        break;
      }
      case 4117: 
        // Unless suppressed by 4195, the legend is shown and becomes the legend, frame and
        // position target; flag bit 0x10 makes it vertical.
        if (!skipLegend) {
          legend = this.chartModel.legend;
          frame = legend;
          position = ((TextFrame)legend).position;
          legend.shown = true;
          int x = this.stream.readInt();
          int y = this.stream.readInt();
          int width = this.stream.readInt();
          int height = this.stream.readInt();
          short location = (short)this.stream.readByte();
          this.stream.readByte();
          boolean vertical = (this.stream.readShort() & 0x10) != 0;
          legend.setLocation(location);
          legend.vertical = vertical;
          ((Rect)position).setBounds(x, y, width, height);
        }
        break;
      case 4171: 
        // Runs inside the series block that holds the trendline; findObjectById uses the id set by
        // 4170 to find the parent series, and the trendline takes the open object's name.
        if (seriesObject != null) {
          Series series = findObjectById(seriesObject.seriesId);
          Trendline trendline = series.createTrendline(series.getTrendlineCount());
          trendline.setSeries(seriesObject.series);
          trendline.setName(seriesObject.getName(), !seriesObject.titleSet);
          
          // Closing the block here keeps later records from formatting the trendline's holder.
          seriesObject = null;
          short type = (short)this.stream.readByte();
          short order = (short)this.stream.readByte();
          // Type 4 stores order as the period; type 0 with order 1 becomes type -1, and with any
          // other order stores the order.
          switch (type) {
          case 4:  trendline.period = order; break;
          case 0:  if (order == 1) {
              type = -1;
            }
            else {
              trendline.order = order;
              
              break;
            }
            
            break;
          }
          
          
          trendline.type = type;
          trendline.intercept = this.stream.readDouble();
          trendline.showEquation = (this.stream.readByte() == 1);
          trendline.showRSquared = (this.stream.readByte() == 1);
          trendline.forecastForward = this.stream.readDouble();
          trendline.forecastBackward = this.stream.readDouble();
        }
        break;
      case 4103: 
        // Acts only when a line target exists; pattern and weight go through the legacy mappings.
        if (line != null) {
          int rgb = readUInt24();
          int pattern = mapLegacyStyle(this.stream.readShort());
          int weight = mapLegacyAngle(this.stream.readShort());
          short flags = this.stream.readShort();
          int color;
          if (this.changed) {
            color = selectOrDefault(this.stream.readShort(), 0);
          } else {
            color = this.palette.findColor(rgb, -1);
          }
          // Bit 0 means automatic line; otherwise pattern, color and weight are written into the
          // target.
          if ((flags & 0x1) != 0) {
            line.setAuto(true);
          } else {
            line.set(pattern, color, weight, false);
          }
          // In point scope the target is the point's own line, so only the series override is
          // recorded, blocking later all-series lines; outside any scope, when the target is the
          // axis line, bit 2 turns tick drawing on.
          if (forPoint) {
            seriesObject.markTextSet();
          }
          else if (forSeries) {
            seriesObject.applyText(line);
          }
          else if (forAll)
          {
            int count = this.objects.size;
            for (int i = 0; i < count; i++)
              getObject(i).setText(line, drawingOrder);
          }
          else if (axis != null && ((ChartLine)axis).line == line) {
            ((ChartAxis)axis).setDrawTicks((flags & 0x4) != 0);
          }
        }
        break;
      case 4105: 
        // Changed streams carry palette indexes (fore default 0, back default 1) and a size; other
        // streams use size 100 and look up the stored colors.
        if (marker != null) {
          int foreground = readUInt24();
          int background = readUInt24();
          
          short markerType = this.stream.readShort();
          
          short flags = this.stream.readShort();
          int size = 100;int foreColor; int backColor;
          if (this.changed) {
            foreColor = selectOrDefault(this.stream.readShort(), 0);
            backColor = selectOrDefault(this.stream.readShort(), 1);
            size = this.stream.readInt();
          } else {
            foreColor = this.palette.findColor(foreground, -1);
            backColor = this.palette.findColor(background, -1);
          }
          
          // Bit 0x10 clears the background to -1 and 0x20 the foreground; bit 0 is passed as the
          // last set argument.
          if ((flags & 0x10) != 0)
            backColor = -1;
          if ((flags & 0x20) != 0) {
            foreColor = -1;
          }
          marker.set(foreColor, backColor, size, markerType, (flags & 0x1) != 0);
          
          // Same scope dispatch as lines, through the marker flag and applyLine.
          if (forPoint) {
            seriesObject.markLineSet();
          }
          else if (forSeries) {
            seriesObject.applyLine(marker);
          }
          else if (forAll)
          {
            int count = this.objects.size;
            for (int i = 0; i < count; i++)
              getObject(i).setLine(marker, drawingOrder);
          }
        }
        
        break;
      case 4106: 
        if (area != null) {
          int foreground = readUInt24();
          int background = readUInt24();
          
          short pattern = this.stream.readShort();
          
          short flags = this.stream.readShort();
          boolean auto = (flags & 0x1) != 0;
          boolean invert = (flags & 0x2) != 0;
          
          int foreColor;int backColor;
          if (this.changed) {
            // Defaults here are 1 for foreground and 0 for background, the reverse of markers.
            foreColor = selectOrDefault(this.stream.readShort(), 1);
            backColor = selectOrDefault(this.stream.readShort(), 0);
            // In non-valid changed streams pattern 89 is followed by an image name whose length
            // field is two bytes under newFormat and one byte otherwise.
            if ((!this.valid) && ((pattern == 89) || (false))) {
              RecordReader reader = this.stream;
              area.setImageName(reader.readString(reader.newFormat ? reader.readUnsignedShort() : reader.readByte()));
            }
          }
          else {
            foreColor = this.palette.findColor(foreground, -1);
            backColor = this.palette.findColor(background, -1);
          }
          if (auto)
            area.setAuto(true);
          else {
            area.set(pattern, foreColor, backColor, false);
          }
          
          // Valid streams convert the area after it is set.
          if (this.valid) {
            area.convertLegacy();
          }
          // Bit 1 sets invertIfNegative on the point or series; all-series scope passes it to each
          // matching series.
          if (forPoint) {
            point.invertIfNegative = invert;
            seriesObject.markFillSet();
          }
          else if (forSeries) {
            seriesObject.applyFill(area, invert);
          } else if (forAll)
          {
            int count = this.objects.size;
            for (int i = 0; i < count; i++)
              getObject(i).setFill(area, invert, drawingOrder);
          }
        }
        
        break;
      case 4157: 
        // Each record also overwrites gapWidth from any earlier 4119.
        this.chartSettings.hasDropBars = true;
        this.chartSettings.gapWidth = this.stream.readShort();
        // The first record of a pair targets up bars and the second down bars; dropBar then resets
        // so a later pair starts again with up bars.
        if (dropBar == null) {
          dropBar = this.chartSettings.upBars;
        } else
          dropBar = this.chartSettings.downBars;
        area = dropBar.area;
        line = dropBar.line;
        if (dropBar == this.chartSettings.downBars) {
          dropBar = null;
        }
        break;
      case 4194: 
        if (this.changed && axis != null) {
          // Valid streams store minimum, maximum and crossing as unsigned shorts, others as
          // doubles; the two ignored shorts sit after each unit.
          double minimum = this.valid ? this.stream.readUnsignedShort() : this.stream.readDouble();
          double maximum = this.valid ? this.stream.readUnsignedShort() : this.stream.readDouble();
          
          int majorUnit = this.stream.readUnsignedShort();
          
          this.stream.readShort();
          
          int minorUnit = this.stream.readUnsignedShort();
          
          this.stream.readShort();
          
          short baseUnit = this.stream.readShort();
          
          double crossValue = this.valid ? this.stream.readUnsignedShort() : this.stream.readDouble();
          
          short flags = this.stream.readShort();
          
          // Only flag 0x10 turns the axis into a date scale, copying the previous scale first so
          // fields not in this record are kept.
          if ((flags & 0x10) != 0) {
            Scale previous = ((ChartAxis)axis).getScale();
            ((ChartAxis)axis).setScaleType((short)2);
            DateScale scale = ((ChartAxis)axis).getDateScale();
            ((Scale)scale).copyFrom(previous);
            ((AxisScale)(Object)scale).autoCross = ((flags & 0x40) != 0);
            ((AxisScale)(Object)scale).crossValue = crossValue;
            // Valid streams never mark the scale automatic; others do when any of bits 0 to 3 or
            // 0x20 is set. Minimum and maximum are converted through convertDate, the crossing
            // value is not.
            scale.auto = (this.valid ? false : (flags & 0xF) != 0 || (flags & 0x20) != 0);
            scale.minimum = convertDate(minimum, baseUnit);
            scale.maximum = convertDate(maximum, baseUnit);
            scale.baseUnit = mapLegacyWeight(baseUnit);
            ((CategoryScale)(Object)scale).labelInterval = majorUnit;
            ((CategoryScale)(Object)scale).tickInterval = minorUnit;
            if (!this.valid) {
              scale.flags = this.stream.readInt();
            } } }
        break;
      case 4189: 
        // Only in series scope; two bytes are skipped and non-valid streams then read the
        // smooth-line flag.
        if (forSeries) {
          this.stream.skip(2);
          if ((!this.valid) && (seriesObject != null)) {
            short flags = this.stream.readShort();
            seriesObject.series.smoothLine = ((flags & 0x1) != 0);
          }
        }
        break;
      case 4191: 
        // Valid streams give one-byte ids: riser 0 gives 4 and anything else 48, taper 0 gives 100
        // and anything else 1; other streams store shorts directly.
        if ((!forPoint) && (forSeries)) {
          short riser;
          short taper;
          if (this.valid) {
            int riserId = this.stream.readByte();
            int taperId = this.stream.readByte();
            riser = riserId == 0 ? (short)4 : (short)48;
            taper = taperId == 0 ? (short)100 : (short)1;
          }
          else {
            riser = this.stream.readShort();
            taper = this.stream.readShort();
          }
          seriesObject.series.riserShape = riser;
          seriesObject.series.taperShape = taper;
        }
        break;
      case 4195: 
        skipLegend = true;
        
        break;
      case 4164: 
      {
        short flags = this.stream.readShort();
        // blanksAs is read as a short when two bytes remain, as a byte when one remains, and stays
        // 0 otherwise.
        short blanksAs = 0;
        if (this.stream.recordEnd - this.stream.position >= 2)
          blanksAs = this.stream.readShort();
        else if (this.stream.recordEnd - this.stream.position == 1) {
          blanksAs = (short)this.stream.readByte();
        }
        boolean plotVisibleOnly = (flags & 0x2) != 0;
        boolean manualPlotArea = (flags & 0x8) != 0;
        boolean alwaysAutoPlotArea = (flags & 0x10) != 0;
        // Changed streams take bit 0x10, others bit 0x8, to decide whether the next axis-bounds
        // record targets the plot position.
        usePlotPosition = this.changed ? alwaysAutoPlotArea : manualPlotArea;
        this.chartSettings.plotVisibleOnly = plotVisibleOnly;
        this.chartSettings.blanksAs = blanksAs;
        // Valid streams then get legacy defaults and a view refresh.
        if (!this.valid) break;
        this.chartSettings.applyLegacyDefaults();
        this.chart.refreshView();
        
        break;
      }
      case 4187: 
        // Closes the series block without adding it to objects.
        seriesObject = null;
        break;
      case 4170: 
        if (seriesObject != null) {
          // Stores the value minus one, so 1 gives id 0; trendlines use it to find their parent
          // series.
          seriesObject.seriesId = (this.stream.readShort() - 1);
        }
        break;
      case 4165: 
        if (seriesObject != null) {
          // Registers the series under this key and closes the block.
          seriesObject.setKey(this.stream.readShort());
          seriesObject = null;
        }
        break;
      case 4166: 
        this.chartSettings.setAxesUsed(this.stream.readShort());
        break;
      case 4125: 
      {
        short axisType = this.stream.readShort();
        
        this.stream.skip(16);
        // Type 0 picks the category axis only in group 0, type 1 the value axis of the group, type
        // 2 the series axis; other types keep the previous axis.
        if (axisType == 0) {
          axis = axisGroup == 0 ? this.chartSettings.categoryAxis : null;
        }
        else if (axisType == 1) {
          ValueAxis valueAxis = this.chartSettings.getValueAxis(axisGroup);
          // Non-valid streams with exactly four bytes left carry two extra value-axis option
          // shorts.
          if ((!this.valid) && (this.stream.recordEnd - this.stream.position == 4)) {
            valueAxis.option = this.stream.readShort();
            valueAxis.optionEnabled = (this.stream.readShort() != 0);
          }
          axis = valueAxis;
        } else if (axisType == 2) {
          axis = this.chartSettings.seriesAxis;
        }
        
        break;
      }
      default: 
        break;
      case 4198: 
        // Fills the area target through the helper, then dispatches by scope like 4106 but without
        // an invert flag.
        if (area != null) {
          if (frameHelper == null) {
            frameHelper = new RecordSheetHelper(this.stream);
          }
          frameHelper.reset();
          frameHelper.apply(area);
          
          if (forPoint) {
            seriesObject.markFillSet();
          } else if (forSeries) {
            seriesObject.applyFill(area);
          } else if (forAll)
          {
            int count = this.objects.size;
            for (int i = 0; i < count; i++)
              getObject(i).setFill(area, drawingOrder);
          }
          
        }
        
        break;
      }
      
    }
  }
  
  // Collects the formatting read for one series until its key record arrives.
  private class SeriesObject extends Obj
  {
    /**
     * Id from 4102 (series index) or 4170 (value minus one), matched by findObjectById for label
     * links and trendlines.
     */
    int seriesId;
    /**
     * Bound in 4102 series scope; while null, setKey does not register the object.
     */
    Series series;
    /**
     * Per-object entry holding name text and part formulas; setKey installs it on the chart.
     */
    GRChart.SeriesEntry label;
    /**
     * Compared with the drawing order by the set methods below, so only format records for this
     * key's drawing order reach the series.
     */
    short key;
    /**
     * These four flags mean the series or one of its points already got an explicit value, so
     * all-series defaults in the matching setter are skipped.
     */
    boolean typeSet;
    boolean fillSet;
    boolean lineSet;
    boolean textSet;
    /**
     * True once a name record arrived; getName returns null until then.
     */
    boolean titleSet;
    
    SeriesObject()
    {
      // chart is the enclosing reader's chart.
      this.label = chart.newSeriesEntry();
    }
    
    void setType(short style, short order)
    {
      if ((!this.typeSet) && (order == this.key))
        setStyle(style);
    }
    
    void setFill(AreaFormat area, short order) {
      if ((!this.fillSet) && (order == this.key))
        applyFill(area);
    }
    
    void setFill(AreaFormat area, boolean invert, short order) {
      if ((!this.fillSet) && (order == this.key))
        applyFill(area, invert);
    }
    
    void setFormat(short type, short order, short group) {
      if (order == this.key) {
        // Has no set flag, so every format record with this key overwrites the axis group and plot
        // type; types above 3 become plot type 0.
        this.series.axisGroup = group;
        switch (type)
        {
        case 0: 
        case 1: 
        case 2: 
        case 3:  this.series.setPlotType(type); break;
        default: 
          this.series.setPlotType((short)0);
        }
        
      }
    }
    
    void setLine(MarkerFormat marker, short order) {
      if ((!this.lineSet) && (order == this.key))
        applyLine(marker);
    }
    
    void setText(LineFormat line, short order) {
      if ((!this.textSet) && (order == this.key))
        applyText(line);
    }
    
    void setName(String name) {
      // The name text is stored only when no part-0 formula exists, so a formula from 4177 with
      // link id 0 wins over plain text.
      this.titleSet = true;
      if (this.label.getPartFormula(0) == null)
        this.label.setNameText(name);
    }
    
    void setKey(short key) {
      if (this.series != null) {
        // The series moves to the position equal to the current list size, so the n-th keyed
        // series ends at index n; the label entry goes to the series' former index. Example: a
        // series at index 3 keyed first is moved to 0 and its entry set at 3.
        int index = this.series.getIndex();
        
        ChartRecordReader.this.chartSettings.removeSeries(this.series, index);
        ChartRecordReader.this.chartSettings.insertSeries(this.series, ChartRecordReader.this.objects.size);
        ChartRecordReader.this.chart.setSeriesEntry(this.label, index);
        ChartRecordReader.this.objects.add(this);
        this.key = key;
      }
    }
    
    String getName() {
      // Returns null when no name record arrived; 4171 then passes true as setName's second
      // argument.
      return this.titleSet ? this.label.getNameValue() : null;
    }
    
    void markTypeSet() {
      this.typeSet = true;
    }
    
    /**
     * Writes the label contents to the series label and every point label, then blocks later
     * all-series values.
     */
    void setStyle(short style) {
      this.series.label.contents = style;
      int count = this.series.getPointCount();
      for (int j = 0; j < count; j++) {
        DataPoint point = this.series.getPoint(j);
        point.label.contents = style;
      }
      markTypeSet();
    }
    
    /**
     * Copies the area into the series frame and each point frame, then sets fillSet.
     */
    void applyFill(AreaFormat area) {
      this.series.frame.area.copy(area);
      int count = this.series.getPointCount();
      for (int j = 0; j < count; j++) {
        DataPoint point = this.series.getPoint(j);
        point.frame.area.copy(area);
      }
      markFillSet();
    }
    
    void markFillSet() {
      this.fillSet = true;
    }
    
    void applyFill(AreaFormat area, boolean invert)
    {
      // Same as the one-argument fill, also storing invertIfNegative on the series.
      applyFill(area);
      this.series.invertIfNegative = invert;
    }
    
    /**
     * Copies the marker to the series and each point, then sets lineSet.
     */
    void applyLine(MarkerFormat marker) {
      this.series.marker.copy(marker);
      int count = this.series.getPointCount();
      for (int j = 0; j < count; j++) {
        DataPoint point = this.series.getPoint(j);
        point.marker.copy(marker);
      }
      markLineSet();
    }
    
    void markLineSet() {
      this.lineSet = true;
    }
    
    /**
     * Copies the line format to the series frame and each point frame, then sets textSet.
     */
    void applyText(LineFormat line) {
      this.series.frame.line.copy(line);
      int count = this.series.getPointCount();
      for (int j = 0; j < count; j++) {
        DataPoint point = this.series.getPoint(j);
        point.frame.line.copy(line);
      }
      markTextSet();
    }
    
    void markTextSet() {
      this.textSet = true;
    }
  }
}
