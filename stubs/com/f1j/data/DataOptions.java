// Stand-in for the component's DataOptions: how a data sink loads XML, whether it validates the
// document and against which schema (none: the document's own).
package com.f1j.data;

public class DataOptions
{
    private boolean validating;
    private String schemaLocation;

    public boolean isValidating()
    {
        return validating;
    }

    public void setValidating(boolean validating)
    {
        this.validating = validating;
    }

    public String getSchemaLocation()
    {
        return schemaLocation;
    }
}
