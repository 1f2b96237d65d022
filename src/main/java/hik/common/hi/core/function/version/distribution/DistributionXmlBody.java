/*
 * Top-level Body of the export response; the delegate reads only Status and the first Params.
 */
package hik.common.hi.core.function.version.distribution;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
public class DistributionXmlBody {

    /**
     * Description and Status are required by default, so a response missing either fails to parse.
     */
    @Element(name = "Description")
    public String description;
    @Element(name = "Status")
    public int status;
    @ElementList(inline = true, required = false, entry = "Params")
    public List<DistributionXmlParams> params;

    @Override
    public String toString() {
        return "Status = " + status + " Description = " + description;
    }
}
