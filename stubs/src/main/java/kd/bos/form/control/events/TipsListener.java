// Stand-in of the host platform: a listener to the tip of a control.
package kd.bos.form.control.events;

public interface TipsListener {

    void beforeShowTips(BeforeShowTipsEvent event);

    void afterShowTips(AfterShowTipsEvent event);
}
