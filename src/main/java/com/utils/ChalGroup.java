package com.utils;

import java.util.List;

/**
 * Plain holder for one page of a kind's channels plus its totals. Nothing checks that the fields
 * agree.
 */
public class ChalGroup {
    public int chalNum;      // 当前kind类别下所有的频道数量
    public int pageNum;      // 总的页数
    public List<Chal> chalGroup; // 当前页或者 kind目录下提取后的频道信息
}
