package com.Brilatix.MagicScan.activity;

/**
 * Vuforia会话出错: the message tells which step of SampleApplicationSession failed.
 */
public class SampleApplicationException extends Exception
{

    public SampleApplicationException(String description)
    {
        super(description);
    }
}
