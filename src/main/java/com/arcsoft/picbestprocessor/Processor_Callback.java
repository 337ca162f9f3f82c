/*
 * Callback contract registered through Processor.SetCallback, covering progress, result paths,
 * play status and abort checks.
 */
package com.arcsoft.picbestprocessor;

public interface Processor_Callback
{
    void OnProcessCallBack(int type, int curFrame, int totalFrame, Object data, int reserved);
    void OnResultPathCallBack(String resultPath);
    int GetPlayStatus();
    boolean IsAborted();
}
