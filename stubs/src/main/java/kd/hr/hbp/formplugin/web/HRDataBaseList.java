// Stand-in of the HR base library: the base of a data list plug-in.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class HRDataBaseList extends AbstractFormPlugin {
}
