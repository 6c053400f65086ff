/*
 * Registers a Spring logger bean tagged for the ocr function of the component module, inheriting
 * all behaviour from LoggerTemplate.
 */
package com.zalmevel.ocr.common.component.menu.service;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

@LoggerTarget(value = "component", function = "ocr")
@Component
public class OcrLoggerTemplate extends LoggerTemplate {

}
