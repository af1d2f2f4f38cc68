/*
 * Stand-in (space server engine): the cache's record of a stored template (a notify
 * registration, or a read or take that waits).
 */
package com.torvelio.core.cache;

import com.torvelio.core.TemplateHolder;

public class PTemplate {
    public TemplateHolder m_TemplateHolder;

    public PTemplate(TemplateHolder templateHolder) {
        m_TemplateHolder = templateHolder;
    }
}
