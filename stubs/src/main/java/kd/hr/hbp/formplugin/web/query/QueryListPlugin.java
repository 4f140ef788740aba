// Stand-in of the HR base library: the base of a query list plug-in.
package kd.hr.hbp.formplugin.web.query;

import kd.bos.list.plugin.AbstractListPlugin;

public abstract class QueryListPlugin extends AbstractListPlugin {
}
