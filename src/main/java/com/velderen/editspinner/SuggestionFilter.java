package com.velderen.editspinner;

/**
 * Narrows a suggestion list; filter returns true when nothing matches.
 */
public interface SuggestionFilter {

    /**
     * 设置过滤列表中的匹配项。
     *
     * @return 是否没有匹配项（是否隐藏 DropDownList view）
     */
    boolean filter(String str);

}
