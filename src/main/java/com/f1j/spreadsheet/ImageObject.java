/*
 * Keeps a picture on a sheet either as embedded bytes or as a file name or URL, and shows it
 * through a lazily created native image control. loadSource is the single path that changes the
 * source: it records the source kind, loads file bytes or falls back to a URL, and passes bytes to
 * applyImage, which detects or converts the format and hands the data to the native image. paint
 * creates the native image on first use, sizes the object to the picture when auto-sizing, and
 * otherwise draws a crossed placeholder. read, readImageRecord and writeRecord move the header, a
 * separate image record and 2068-byte continuation chunks.
 */
package com.f1j.spreadsheet;

import com.f1j.image.BmpCodec;
import com.f1j.image.DefaultImageConverter;
import com.f1j.image.ImageCodec;
import com.f1j.image.ImageConverter;
import com.f1j.image.ImageDecoder;
import com.f1j.image.ImageSource;
import com.f1j.image.RawImageCodec;
import com.f1j.paint.FontSpec;
import com.f1j.paint.Insets;
import com.f1j.paint.PaintContext;
import com.f1j.paint.Rect;
import com.f1j.ui.ImageControl;
import com.f1j.util.CopyInfo;
import com.f1j.util.F1Exception;
import com.f1j.util.TextBuffer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageObject extends SheetObject {
    /**
     * Pixel size measured from the native image on the first auto-sized paint; zero means not yet
     * measured, and both are reset whenever the source or the auto-size flag changes.
     */
    private int           cachedWidth;
    private int           cachedHeight;
    private boolean       pending      = false;
    private short         imageType    = 0;
    /**
     * 0 means embedded bytes, 1 a URL and 2 a file, matching getImageURL and getImageFileName.
     */
    private short         sourceType   = 0;
    private byte[]        imageData;
    private String        sourceName;
    private ImageControl  nativeImage;
    /**
     * Non-zero while loadSource runs; paint returns early during that time.
     */
    int                   busyCount;
    private static FontSpec  defaultFont  = new FontSpec("Helvetica", 10, false, false);
    /**
     * Passed to the native image only for image type hints 2 and 3, and written out when no native
     * image exists.
     */
    private int           mapMode      = 8;
    /**
     * Written instead of the native image's size when no native image exists.
     */
    private short         sourceWidth;
    private short         sourceHeight;
	/**
	 * Size read from the record header.
	 */
	private int           storedWidth;
	private int           storedHeight;
    
    public ImageObject(SheetImpl owner) {
        super(owner);
    }
    
    @Override
    GRObject copy(SheetImpl owner, CopyInfo info) throws F1Exception {
        GRObject result = new ImageObject(owner);
        result.copyFrom(this, info);
        return result;
    }
    
    @Override
    void copyFrom(GRObject source, CopyInfo info) throws F1Exception {
        super.copyFrom(source, info);
        ImageObject imageSrc = (ImageObject)source;
        // The copy shares the same byte array as the source, and nativeImage is cleared so the
        // copy builds its own on its next paint.
        this.imageData = imageSrc.imageData;
        this.imageType = imageSrc.imageType;
        this.sourceType = imageSrc.sourceType;
        this.sourceName = imageSrc.sourceName;
        this.nativeImage = null;
    }

    @Override
    void paint(PaintContext canvas, ControlLink link, int width, int height, Insets inset) {
        int w = width - 1;
        int h = height - 1;
    	
        if (this.busyCount != 0) {
            return;
        }
        // The native image is only built here at paint time, from embedded bytes first, else by
        // reloading the named source.
        if (this.nativeImage == null) {
            if (this.imageData != null) {
                this.nativeImage = canvas.sheetView.getAdapter().createImage();
                applyImage(this.imageType, this.imageData);
            } else if (this.sourceName != null) {
                this.nativeImage = canvas.sheetView.getAdapter().createImage();
                loadSource(this.sourceType, this.sourceName, this.imageType, null);
            }
        }
        // Type 3 is drawn even when the native image reports no width or height; any other image
        // needs a positive size or falls through to the placeholder.
        if (this.nativeImage != null && (this.imageType == 3 || (this.nativeImage.getWidth(link.control) > 0 && this.nativeImage.getHeight(link.control) > 0))) {
            if (this.autoSize) {
                // The size is measured once; later paints reuse the cache until a reload or
                // auto-size toggle resets it to zero.
                int actualWidth = this.cachedWidth;
                int actualHeight = this.cachedHeight;
                if (actualWidth == 0 && actualHeight == 0) {
                    actualWidth = this.cachedWidth = this.nativeImage.getWidth(link.control);
                    actualHeight = this.cachedHeight = this.nativeImage.getHeight(link.control);
                }
                // For example a 200-pixel wide image printed at 600 dpi becomes (int)(200 * 600 /
                // 96 + 0.5) = 1250.
                if (canvas.canvas.isPrinting()) {
                    // scale the 96 dpi image size to the output resolution
                	w = (int)(this.cachedWidth * canvas.canvas.getDpiX() / 96.0 + 0.5);
                	h = (int)(this.cachedHeight * canvas.canvas.getDpiY() / 96.0 + 0.5);
                } else if (actualWidth > 0 && actualHeight > 0 && (actualWidth != w || actualHeight != h)) {
                    Insets size;
                    size = new Insets();
                    canvas.getPosition(this.m_pos, size);
                    // On screen, a size mismatch moves the object's bottom-right corner to fit the
                    // image and returns without drawing; the update leads to a later paint at the
                    // new size.
                    canvas.setPosition(this.m_pos, size.left, size.top, size.left + actualWidth, size.top + actualHeight);
                    update(true);
                    return;
                }
            }
            canvas.canvas.drawImage(this.nativeImage, 0, 0, w, h, link.control);
        } else {
            // Placeholder when there is no usable image: dashed border, two diagonals and, when
            // known, the source name.
            super.paint(canvas, link, w, h, inset);
            canvas.canvas.setLineStyle(4);
            canvas.canvas.setColor(5);
            canvas.canvas.drawRect(0, 0, w, h);
            canvas.canvas.drawLine(0, 0, w, h);
            canvas.canvas.drawLine(0, h, w, 0);
            if (this.sourceName != null) {
                canvas.canvas.setFont(defaultFont);
                canvas.canvas.drawText(new TextBuffer(this.sourceName), new Rect(0, 0, w, h), 34);
            }
        }
    }

    /**
     * Tries the path as given, then the book's working path joined with it, adding a separator
     * unless the path already starts with one; with working path /docs and path a.png the second
     * try is /docs/a.png. If neither is found, the original path is returned.
     */
    private String resolvePath(String path) {
        if (fileExists(path)) {
            return path;
        }
        String fallbackPath = this.sheet.book.getWorkingPath();
        if (fallbackPath != null && fallbackPath.length() > 0) {
            if (path.indexOf(File.separator) != 0) {
                fallbackPath = fallbackPath + File.separator;
            }
            fallbackPath = fallbackPath + path;
            if (fileExists(fallbackPath)) {
                return fallbackPath;
            }
        }
        return path;
    }
    
    @Override
    public int getAutoSizeHeight() {
        if (this.autoSize) {
            return this.cachedHeight;
        }
        return 0;
    }
    
    @Override
    public int getAutoSizeWidth() {
        if (this.autoSize) {
            return this.cachedWidth;
        }
        return 0;
    }

    @Override
    protected void save(CellPropertyEdit undo) {
        super.save(undo);
        undo.saveImage(this.sourceType, this.sourceName, this.imageType, this.imageData);
    }
    
    @Override
    public byte[] getImage() {
        return this.imageData;
    }
    
    @Override
    public String getImageFileName() {
        if (this.sourceType == 2) {
            return this.sourceName;
        }
        return null;
    }
    
    @Override
    public String getImageURL() {
        if (this.sourceType == 1) {
            return this.sourceName;
        }
        return null;
    }
    
    @Override
    public short getType() {
        return 8;
    }

    public boolean isAutoSize() throws F1Exception {
        return this.autoSize;
    }

    /**
     * True for image types 3, 4, 6 and 7, or when the bytes match no known format; false whenever
     * there is no image data.
     */
    boolean isBitmapFormat() {
        if (this.imageData != null) {
            if (this.imageType == 3 || this.imageType == 4
             || this.imageType == 7 || this.imageType == 6) {
                return true;
            }
            int format = ImageCodec.detectFormat(this.imageData, 0);
            if (format == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * A name counts as existing if it is an existing file or a URL whose stream opens; the stream
     * is closed at once and any exception means not found.
     */
    private boolean fileExists(String name) {
        try {
            File file = new File(name);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {}
        try {
            URL url = new URL(name);
            if (url != null) {
                InputStream is = url.openStream();
                if (is != null) {
                    is.close();
                    return true;
                }
            }
        } catch (Exception e) {}
        return false;
    }

    @Override
    protected int read(RecordReader mainRec) throws Exception {
        int rc = super.read(mainRec);
        // A native record with separate records takes the image from its own record; otherwise,
        // with at least 14 bytes left, the stored size is read from the header.
        if (isNativeFormat(mainRec) && mainRec.separateRecords) {
            readImageRecord(mainRec);
        } else if (((RecordCursor) mainRec).recordEnd - ((RecordCursor) mainRec).position >= 14) {  // record is long enough to hold the stored size
			this.storedWidth = mainRec.readUnsignedShort();
			mainRec.skip(8);
			this.storedHeight = mainRec.readUnsignedShort();
			mainRec.skip(4);
        }
        readCommonFields(mainRec);
        return rc;
    }
    
    void readImageRecord(RecordReader mainRec) throws Exception {
    	byte[] imageArray = null;
    	short imageRecType = (short)0;
    	short imageType = (short)1;
        // Embedded images from a separate native record pass the record's own type as the hint.
        if (isNativeFormat(mainRec) && mainRec.separateRecords) {
            ImageRecord rec = mainRec.nextImageRecord();
            if (rec != null) {
                imageRecType = (short)0;
                imageType = rec.type;
                imageArray = rec.data;
                loadSource(imageRecType, null, imageType, imageArray);
            }
        } else {
            short imageRecCode = mainRec.readShort();
            short imageRecSubtype = mainRec.readShort();
            int imageRecLength = mainRec.readInt();
            // A negative length is rejected before any buffer is allocated.
            if (imageRecLength < 0) {
                throw new Exception();
            }
            imageArray = readImageBytes(mainRec, imageRecLength);
            // Maps the record code to a source kind and type hint; an unrecognised code keeps
            // embedded source 0 and hint 1.
            switch (imageRecCode) {
                case 0:
                case 14:
                case 128:
                    imageRecType = (short)0;
                    imageType = (short)1;
                    break;
                case 2:
                    imageRecType = (short)0;
                    // Code 2 becomes type 4 when the subtype is 2, otherwise type 3.
                    imageType = imageRecSubtype == 2 ? (short)4 : (short)3;
                    break;
                case 9:
                    imageRecType = (short)0;
                    imageType = (short)7;
                    break;
                case 129:
                    imageRecType = (short)1;
                    break;
                case 130:
                    imageRecType = (short)2;
                    break;
            }
            // For codes 129 and 130 the payload bytes are the URL or file name, decoded with the
            // platform default charset, and no image bytes are kept.
            String fileName = imageRecType == 0 ? null : new String(imageArray);
            imageArray = imageRecType == 0 ? imageArray : null;
            loadSource(imageRecType, fileName, imageType, imageArray);
        }
    }
    
    /**
     * Reads in chunks of at most 2068 bytes, the same size writeRecord uses; a length of 5000 is
     * read as 2068, 2068 and 864.
     */
    private static byte[] readImageBytes(RecordReader mainRec, int length) throws Exception {
        byte[] chunk = new byte[Math.min(length, 2068)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            mainRec.read(chunk, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public void setAutoSize(boolean value) throws F1Exception {
        beginUpdate();
        try {
            if (this.autoSize != value) {
                this.autoSize = value;
                // Clearing the cache makes the next paint measure the image again.
                this.cachedHeight = 0;
                this.cachedWidth = 0;
                update(true);
            }
        } finally {
            endUpdate();
        }
    }
    
    @Override
    protected void applyProperties(CellPropertyEdit undo) {
        if (!acceptsEdit(undo)) {
            return;
        }
        beginUpdate();
        try {
            update(true);
            super.applyProperties(undo);
            // Property 1023 reloads the whole saved source, name, type and bytes in one step.
            if (hasProperty(undo, (short) 1023)) {
                loadSource(undo.getSavedSourceType(), undo.getSavedSourceName(), undo.getSavedImageType(), undo.getSavedImageData());
            }
            update(true);
        } catch (Throwable t) {
        } finally {
            endUpdate();
        }
    }

    private void loadSource(short type, String name, short iType, byte[] input) {
    	++this.busyCount;
        try {
            // The cache is cleared first so a new picture is always measured afresh; sourceName is
            // kept only for non-embedded sources.
            cachedHeight = cachedWidth = 0;
            this.sourceType = type;
            this.sourceName = (type == 0) ? null : name;
            switch (this.sourceType) {
                case 0:
                    applyImage(iType, input);
                    break;
                case 1:
                case 2:
                    // Both URL and file names are first tried as a file, using the resolved path;
                    // imageType and imageData are cleared before loading.
                    String sourcePath = resolvePath(name);
                    this.imageType = 0;
                    this.imageData = null;
                    try {
                        InputStream is = null;
                        try {
                            is = new FileInputStream(sourcePath);
                        } catch (Exception e) {
                            // not a readable file: let the native image load it as a URL
                            this.imageType = (iType < 0 || iType > 7) ? (short)1 : iType;
                            this.imageData = null;
                            // The URL fallback needs an existing native image, a name and a
                            // successful setImageURL; any of these failing throws and the image is
                            // cleared below.
                            if (this.nativeImage == null || this.sourceName == null || !this.nativeImage.setImageURL(sourcePath)) {
                                throw new Exception();
                            }
                            this.sourceType = 1;
                            // This break leaves the switch with the source recorded as a URL and
                            // no bytes held.
                            break;
                        }
                        // A readable file becomes a file source; bytes are taken in one read of
                        // the available length, and a short read clears the image.
                        this.sourceType = 2;
                        int sourceLen = is.available();
                        byte[] sourceBytes = new byte[sourceLen];
                        if (is.read(sourceBytes) == sourceLen) {
                            applyImage(iType, sourceBytes);
                        } else {
                            applyImage((short)0, null);
                        }
                    } catch (Exception e) {
                        applyImage((short)0, null);
                    }
                    break;
                default:
                	// Any unknown source kind drops the image data and the native image.
                	this.imageType = 0;
                	this.imageData = null;
                	this.nativeImage = null;
                    break;
            }
        } finally {
        	--this.busyCount;
        }
    }

    public void setImage(byte[] b) {
        beginUpdate();
        try {
            // Raw bytes are stored as an embedded image with type hint 1.
            loadSource((short)0, null, (short)1, b);
            update();
        } finally {
            endUpdate();
        }
    }
    
    private void applyImage(short type, byte[] b) {
        // The detected format wins; undetectable bytes are converted with the hint, and if
        // conversion fails the original bytes are kept as type 1.
        this.imageType = ImageCodec.detectFormat(b, 0);
        this.imageData = b;
        if (this.imageType < 0) {
            ImageConverter ic = new DefaultImageConverter();
            byte[] bmpImage = ic.convert(b, 0, type);
            if (bmpImage == null) {
                this.imageType = 1;
            } else {
                this.imageType = ImageCodec.detectFormat(bmpImage, 0);
                this.imageData = bmpImage;
            }
        }
        // A generic type 1 is replaced by the caller's hint when the hint is in 0..7.
        if (this.imageType == 1 && type >= 0 && type <= 7) {
            this.imageType = type;
        }
        // The native image is dropped whenever it is missing, there are no bytes or it rejects
        // them, so paint will try to build it again.
        if (this.nativeImage == null || this.imageData == null || !this.nativeImage.setImage(this.imageType, this.imageData)) {
            this.nativeImage = null;
        } else if (type == 3 || type == 2) {
            this.nativeImage.setMapMode(this.mapMode);
        }
    }
    
    public void setImageFileName(String name) {
        beginUpdate();
        try {
            loadSource((short)2, name, (short)1, null);
            update();
        } finally {
            endUpdate();
        }
    }

    @Override
    public void setImageURL(String name) {
        beginUpdate();
        try {
            loadSource((short)1, name, (short)1, null);
            update();
        } finally {
            endUpdate();
        }
    }

    @Override
    protected boolean writeRecord(RecordWriter mainRec) throws Exception {
        byte[] sourceBytes;
        int imageRecCode;
        int imageRecSubtype;
        // The extended format writes the object only when image links are kept; other formats skip
        // a URL source that has no bytes.
        if (isExtendedFormat(mainRec)) {
            if (!keepsImageLinks(mainRec)) {
                return false;
            }
        } else if (this.sourceType == 1 && this.imageData == null) {
            return false;
        }
        if (!super.writeRecord(mainRec)) {
            return false;
        }
        // Code 0 means no bytes and 9 means embedded bytes with subtype 1; a kept link replaces
        // them with code 129 or 130, subtype 3 and the name's bytes.
        imageRecCode = this.imageData == null ? 0 : 9;
        imageRecSubtype = 1;
        sourceBytes = this.imageData;
        if (keepsImageLinks(mainRec) && this.sourceType != 0) {
            imageRecCode = this.sourceType == 1 ? 129 : 130;
            imageRecSubtype = 3;
            sourceBytes = this.sourceName.getBytes();
        } else if (this.imageData != null) {
            switch (this.imageType) {
                case 1: {
                	// Type 1 bytes are decoded with the codec for their detected format and
                	// re-encoded as a bitmap; an unknown format stops the write.
                	ImageCodec codec = ImageCodec.forFormat(ImageCodec.detectFormat(this.imageData, 0));
                    if (codec == null) {
                        return false;
                    }
                    ImageConverter iptWriter = new ImageDecoder();
                    ImageSource is = codec.decode(this.imageData, 0);
                    sourceBytes = iptWriter.encode(is.toBitmap());
                    if (codec.isLossy() || iptWriter.isLossy()) {
                        mainRec.markLossy();
                    }
                    break;
                }
                case 3: {
                    imageRecCode = 2;
                    break;
                }
                case 4: {
                    imageRecSubtype = 2;
                    imageRecCode = 2;
                    break;
                }
                case 6: {
                	ImageCodec codec = new RawImageCodec();
                    ImageConverter iptWriter = new ImageDecoder();
                    ImageSource is = codec.decode(this.imageData, 0);
                    sourceBytes = iptWriter.encode(is.toBitmap());
                    if (codec.isLossy() || iptWriter.isLossy()) {
                        mainRec.markLossy();
                    }
                    break;
                }
                case 7: {
                	ImageCodec codec = new BmpCodec();
                    ImageSource is = codec.decode(this.imageData, 0);
                    ImageSource rawImageBlock = is.toBitmap();
                    // BMP data is re-encoded when decoding yields a different bitmap or when the
                    // bytes start with the ASCII letters B and M; otherwise the original bytes are
                    // written.
                    if (is != rawImageBlock || (this.imageData.length > 14 && this.imageData[0] == 66 && this.imageData[1] == 77)) {
                        ImageConverter iptWriter = new ImageDecoder();
                        sourceBytes = iptWriter.encode(rawImageBlock);
                        if (codec.isLossy() || iptWriter.isLossy()) {
                            mainRec.markLossy();
                        }
                    }
                    break;
                }
                // Any other image type is not written.
                default: {
                    return false;
                }
            }
        }
        // Header layout: record code, 8 zero bytes, the auto-size flag, 4 zero bytes, the common
        // fields and 4 more zero bytes, then a separate record of type 127 holds the image.
        mainRec.writeShort((short)imageRecCode);
        mainRec.writeZeros(8);
        mainRec.writeShort(this.autoSize ? (short)1 : (short)0);
        mainRec.writeZeros(4);
        writeCommonFields(mainRec);
        mainRec.writeZeros(4);
        mainRec.newRecord();
        mainRec.writeRecordType((short)127);
        mainRec.writeShort((short)imageRecCode);
        mainRec.writeShort((short)imageRecSubtype);
        // Code 2 with subtype 1 in format versions 12 and 5 also carries map mode, width and
        // height, taken from the native image or from the stored fields.
        if (imageRecSubtype == 1 && imageRecCode == 2 && (((RecordCursor) mainRec).formatVersion == 12 || ((RecordCursor) mainRec).formatVersion == 5)) {
            if (this.nativeImage != null) {
            	mainRec.writeShort((short)this.nativeImage.getMapMode());
            	mainRec.writeShort((short)this.nativeImage.getWidth(null));
            	mainRec.writeShort((short)this.nativeImage.getHeight(null));
            } else {
            	mainRec.writeShort((short)this.mapMode);
            	mainRec.writeShort(this.sourceWidth);
            	mainRec.writeShort(this.sourceHeight);
            }
        }
        // A null payload is written as length 0 with no data.
        if (sourceBytes == null) {
        	mainRec.writeInt(0);
            return true;
        }
        mainRec.writeInt(sourceBytes.length);
        int pos = 0;
        // Data goes out in 2068-byte chunks; 5000 bytes become 2068 in the type 127 record and
        // 2068 and 864 in two type 60 records.
        while (true) {
        	mainRec.write(sourceBytes, pos, Math.min(2068, sourceBytes.length - pos));
            pos += 2068;
            if (pos >= sourceBytes.length) {
                return true;
            }
            // the remaining bytes go into a continuation record
            mainRec.newRecord();
            mainRec.writeRecordType((short)60);
        }
    }

}
