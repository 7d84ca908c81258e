/*
 * Exposes a GET endpoint under /data/format/handle that runs the form collapse-panel and step-bar
 * formatting in the data format service. Each call first runs a uniqueness check on a fixed key
 * and skips the work if that check reports an error. Exceptions are turned into an error result
 * instead of propagating.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.tx.service.DataFormatService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据处理类
 */
@Api(tags = "数据处理类", value = "数据处理类")
@RequestMapping("/data/format/handle")
@RestController
public class DataFormatHandleProvider extends GenericProvider {
    /**
     * Set through the autowired setter below and used only by the endpoint method.
     */
    private DataFormatService dataFormatService;

    @Autowired
    public void setDataFormatService(DataFormatService dataFormatService) {
        this.dataFormatService = dataFormatService;
    }



    @ApiOperation(value = "处理表单折叠面板和步骤条", notes = "处理表单折叠面板和步骤条")
    @RequestMapping(value = "/formatFormCollapseAndSteps", method = RequestMethod.GET)
    public APIResult<Void> formatFormCollapseAndSteps() {
        // On success this result is returned with nothing added to it.
        APIResult<Void> result = new APIResult<>();
        IHandlerValidator<UniqueHandlerValidation> uniqueHandlerValidator = null;
        try {
            String key = "data.format.handle.provider";
            uniqueHandlerValidator = HandlerValidationUtil.createUniqueHandlerValidator(key, "format", null, null);
            HandlerValidationErrors errors = uniqueHandlerValidator.validate(key);
            // When the check reports an error, the method returns null instead of result, and
            // formatCollapse is not called.
            if (null != errors && errors.hasError()) {
                //有错误
                return null;
            }

            dataFormatService.formatCollapse();
            logger.info("end===>");
        }  catch (Exception e) {
            // Any exception from creating the validator, validating or formatting is recorded in
            // result with the ERROR_FORM code and text, and result is still returned.
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }


}
