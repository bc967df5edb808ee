// Stand-in for the Bmob cloud database SDK: the callback of BmobQuery.findObjects. Its type
// argument names the table, so callers subclass it anonymously: new FindListener<MakeMoney>() {...}.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
