/*
 * Plugs into fastjson as an ExtraProcessor; each JSON key without a matching field is stored on
 * the target through OtherData.addOtherData.
 */
package cn.com.dranomex.sva.question;

import cn.com.dranomex.sva.question.vo.OtherData;

import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;

public class VoExtraProcessor implements ExtraProcessor {
    @Override
    public void processExtra(Object object, String key, Object value) {
        ((OtherData) object).addOtherData(key, value);
    }
}
