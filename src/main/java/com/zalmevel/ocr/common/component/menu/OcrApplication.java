/*
 * Spring Boot entry point: main hands the class to SpringApplication.run, which scans both package
 * roots named in the annotation for beans.
 */
package com.zalmevel.ocr.common.component.menu;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * OCR组件启动类：扫描组件、Mapper及平台替身
 */
@SpringBootApplication(scanBasePackages = {"com.zalmevel", "standin"})
public class OcrApplication {

    public static void main(String[] args) {
        SpringApplication.run(OcrApplication.class, args);
    }
}
