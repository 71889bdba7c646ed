/*
 * Reads a config snippet into MenuExtraItemsBean with Jackson and checks the enabled flag, a full
 * item, and an item that has only a section.
 */
package br.com.obnelia.placaruol.model.bean.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.obnelia.placaruol.model.bean.menu.ExtraMenuItemBean;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/**
 * The drawer's extra items, as the config gives them.
 */
public class MenuExtraItemsBeanTest {

    @Test
    public void readsItemsAndLeavesMissingKeysNull() throws Exception {
        MenuExtraItemsBean bean = new ObjectMapper().findAndRegisterModules().readValue(
                "{\"enabled\":true,\"items\":[{\"name\":\"Tabela\",\"url\":\"http://x/t\"},{\"section\":\"s\"}]}",
                MenuExtraItemsBean.class);

        assertTrue(bean.getEnabled());
        // Keys missing from the item read as null, here the second and fourth constructor
        // arguments; the comparison relies on ExtraMenuItemBean's equals.
        assertEquals(new ExtraMenuItemBean("Tabela", null, "http://x/t", null), bean.getItems().get(0));
        assertNull(bean.getItems().get(1).getName());
        assertEquals("s", bean.getItems().get(1).getSection());
    }
}
