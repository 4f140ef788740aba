// Stand-in of the host platform: a plug-in that prepares the forms embedded in its page.
package kd.bos.form.control.embedform;

public interface EmbedFormListener {

    void beforeShowEmbedForm(BeforeShowEmbedFormEvent event);
}
