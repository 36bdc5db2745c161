// Replacement for EpMedia's OnEditorListener: result and progress (0..1) of an edit (not the real library).
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
