/*
 * Registers an empty REST controller under the OCR test path; it declares no handler methods, so
 * it serves no requests.
 */
package com.zalmevel.ocr.common.component.menu.controller;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/component/modules/ocr/feature/test")
@Api(tags = "Ocr扫描接口层")
public class DataTestController {
}
