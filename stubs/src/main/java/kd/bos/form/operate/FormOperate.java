// Stand-in of the host platform: an operation run from a page's button or toolbar.
package kd.bos.form.operate;

public class FormOperate extends AbstractOperate {

    public FormOperate(String operateKey) {
        super(operateKey);
    }
}
