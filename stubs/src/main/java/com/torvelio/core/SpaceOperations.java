/*
 * Stand-in (space server engine): the codes of the operations, as holders keep them
 * (EntryHolder.m_WriteLockOperation, TemplateHolder.m_TemplateOperation).
 */
package com.torvelio.core;

public interface SpaceOperations {
    int WRITE = 1;
    int READ = 2;
    int READ_IE = 3;
    int TAKE = 4;
    int TAKE_IE = 5;
    int NOTIFY = 6;
    int UPDATE = 7;
}
