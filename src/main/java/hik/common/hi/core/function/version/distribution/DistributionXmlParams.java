/*
 * Groups inline, required AppInfo entries; the delegate reads only the first entry of the first
 * group.
 */
package hik.common.hi.core.function.version.distribution;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Params", strict = false)
public class DistributionXmlParams {

    @ElementList(inline = true, required = true, name = "AppInfo")
    public List<DistributionXmlAppInfo> appInfos;
}
