// Stand-in for the component's FormatOptions: the options of a book's data loads: whether XML is
// validated, whether the intermediate XML of data ranges is logged (always, or only on errors),
// and where to.
package com.f1j.data;

public class FormatOptions
{
    private boolean validateXml;
    private boolean logDataRangeXml;
    private boolean logAllDataRangeXml;
    private String xmlLogPath;

    public void setValidateXml(boolean b) { validateXml = b; }
    public void setLogDataRangeXml(boolean b) { logDataRangeXml = b; }
    public void setLogAllDataRangeXml(boolean b) { logAllDataRangeXml = b; }
    public void setXmlLogPath(String path) { xmlLogPath = path; }
}
