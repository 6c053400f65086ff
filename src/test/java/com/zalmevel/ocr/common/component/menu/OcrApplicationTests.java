/*
 * Boots the whole application context and checks that the controllers, services and DAOs resolve
 * as beans and that the injected provider adapters report exactly four distinct types, so adding
 * or renaming an adapter type breaks this test.
 */
package com.zalmevel.ocr.common.component.menu;

import static org.assertj.core.api.Assertions.assertThat;

import com.zalmevel.ocr.common.component.menu.controller.OcrController;
import com.zalmevel.ocr.common.component.menu.controller.OcrSettingController;
import com.zalmevel.ocr.common.component.menu.dao.OcrFunctionDao;
import com.zalmevel.ocr.common.component.menu.dao.OcrFunctionStatDao;
import com.zalmevel.ocr.common.component.menu.dao.OcrServiceProviderDao;
import com.zalmevel.ocr.common.component.menu.service.IBaseProviderScanService;
import com.zalmevel.ocr.common.component.menu.service.OcrScanService;
import com.zalmevel.ocr.common.component.menu.service.OcrSettingService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

class OcrApplicationTests extends OcrTestSupport {

    @Autowired
    private ApplicationContext context;

    @Autowired
    private List<IBaseProviderScanService> providers;

    @Test
    void contextStartsWithControllersServicesDaosAndProviderAdapters() {
        // getBean throws when a type has no bean or more than one, so a missing bean fails here
        // before isNotNull is reached.
        for (Class<?> type : List.of(OcrController.class, OcrSettingController.class, OcrScanService.class,
                OcrSettingService.class, OcrServiceProviderDao.class, OcrFunctionDao.class, OcrFunctionStatDao.class)) {
            assertThat(context.getBean(type)).isNotNull();
        }
        // Spring injects every IBaseProviderScanService bean into the list; collecting to a set
        // means the check compares distinct type names, not the adapter count.
        assertThat(providers.stream().map(IBaseProviderScanService::getType).collect(Collectors.toSet()))
                .containsExactlyInAnyOrder("baidu", "textIn", "qianliling", "ruizhen");
    }
}
