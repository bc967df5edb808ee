// Stand-in for the Bmob cloud database SDK: the error handed to a FindListener or SaveListener.
package cn.bmob.v3.exception;

public class BmobException extends Exception {
    private final int mErrorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
