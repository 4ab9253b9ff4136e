package com.ixnenor.fsc.cda.ui.report.paramutil;

/**
 * Inherits MinuteParam, so it offers the same "00" to "59" lists.
 */
public class SecondParam extends MinuteParam
{
    // Implementation the same as MinuteParam.
}
